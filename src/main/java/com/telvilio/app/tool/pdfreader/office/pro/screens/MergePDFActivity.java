/*
 * Lets the user pick PDF files and join them into one new PDF in a "PDFReader" folder on external
 * storage. Two fragments share one container. FileListFragment reports a finished pick through
 * onFilesPicked, which switches to MergeFragment, and MergeFragment calls onMergeRequested with
 * the file list. That opens a name dialog; mergeFiles and mergePdfFiles then run on a new thread,
 * copying every page of each input in list order with PdfCopy and posting results to the UI
 * thread. mergedFile keeps the output so that returnResult can return its file URI to the caller.
 */
package com.telvilio.app.tool.pdfreader.office.pro.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.android.gms.ads.m;
import com.telvilio.app.tool.pdfreader.office.pro.R;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfReader;
import pdf.reader.app.fragment.FileListFragment;
import pdf.reader.app.fragment.MergeFragment;
import lib.reader.app.utils.AdsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class MergePDFActivity extends FragmentActivity implements FileListFragment.Listener, MergeFragment.Listener {

    /**
     * Written on the worker thread only after a successful merge. returnResult passes it to
     * Uri.fromFile, which requires it to be non-null.
     */
    File mergedFile;
    private MergeFragment mergeFragment;
    /**
     * Looked up in onCreate and shown by the dialog handlers when a merge starts.
     */
    private RelativeLayout mergingLayout;
    private FileListFragment fileListFragment;
    /**
     * Round-trips through the instance state under the key "savText".
     */
    private String savedText = "";


    /**
     * Khai bao cac fragment tham gia va transaction de them, xoa
     */
    private void setupFragments() {
        /**
         * Khai bao fragment
         * Cai dat listeners
         * Them vao transaction
         * Hien thi fragment can thiet tai thoi diem
         */
        fileListFragment = new FileListFragment();
        fileListFragment.setListener(this);

        mergeFragment = new MergeFragment();
        mergeFragment.setListener(this);

        // Both fragments go into the same container in one transaction. Screens are then switched
        // with show/hide instead of replace, so each fragment instance stays attached while the
        // user moves back and forth.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.rll_content_merge, fileListFragment);
        transaction.add(R.id.rll_content_merge, mergeFragment);
        transaction.commit();

        // Starts on the file list, with the merge fragment added but hidden.
        showFileListFragment();
    }

    private void showFileListFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The in2/out2 animations are used going back to the list; showMergeFragment uses in/out
        // going forward.
        transaction.setCustomAnimations(R.anim.anim_fragment_in2, R.anim.anim_fragment_out2);
        transaction.show(fileListFragment);
        transaction.hide(mergeFragment);
        transaction.commit();
    }

    private void showMergeFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.anim_fragment_in, R.anim.anim_fragment_out);
        transaction.hide(fileListFragment);
        transaction.show(mergeFragment);
        transaction.commit();
    }

    /**
     * Dong ban phim them file pdf
     *
     * @param activity
     */
    public void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token
        //from it
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }



    @Override
    public void onMergeRequested(final List<File> mergeFiles) {


        // Uses the same "filter_pdf" tag that mergePdfFiles passes to showInterstitial after a
        // successful merge.
        AdsManager.markAdShown(this, "filter_pdf");
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.pdf_dialog_create_file);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final EditText name = dialog.findViewById(R.id.edt_dialog_name);
        name.requestFocus();
        Button okButton = dialog.findViewById(R.id.btn_dialog_OK);
        Button cancelButton = dialog.findViewById(R.id.btn_dialog_cancel);
        showKeyboard(this);
        // The keyboard Done action and the OK button validate and start the merge the same way;
        // only the Done path also hides the keyboard. The blank check trims, but the file name is
        // the untrimmed text, e.g. " a " is saved as " a .pdf".
        name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (name.getText().toString().trim().equals("")) {
                        Toast.makeText(MergePDFActivity.this, R.string.toast_name_not_blank, Toast
                                .LENGTH_LONG).show();
                    } else {
                        // The merge runs on a worker thread while mergingLayout is shown; it is
                        // hidden only on failure.
                        mergingLayout.setVisibility(View.VISIBLE);
                        final String fileName = name.getText().toString();
                        new Thread(() -> mergeFiles(mergeFiles, fileName)).start();
                        dialog.dismiss();
                        hideKeyboard(MergePDFActivity.this);
                    }
                    // Done is consumed even when the name is blank, so the dialog stays open for
                    // another try.
                    return true;
                }
                // Other editor actions are left to the default handling.
                return false;
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (name.getText().toString().trim().equals("")) {
                    Toast.makeText(MergePDFActivity.this, R.string.toast_name_not_blank, Toast
                            .LENGTH_LONG).show();
                } else {
                    mergingLayout.setVisibility(View.VISIBLE);
                    final String fileName = name.getText().toString();
                    new Thread(() -> mergeFiles(mergeFiles, fileName)).start();
                    dialog.dismiss();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Runs on the worker thread. mergePdfFiles catches its own exceptions, so this catch only sees
     * failures while building the path array.
     */
    public void mergeFiles(List<File> mergeFiles, String name) {
        String[] paths = new String[mergeFiles.size()];
        try {
            for (int i = 0; i < mergeFiles.size(); i++) {
                paths[i] = mergeFiles.get(i).getAbsolutePath();
            }
            mergePdfFiles(paths, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes to <external storage>/PDFReader/<name>.pdf, and FileOutputStream truncates any
     * existing file of that name. The method runs off the UI thread, so every toast and view
     * change goes through runOnUiThread.
     */
    public void mergePdfFiles(String[] fileNames, String name) {
        try {
            Document inputDocument = new Document();
            File file = new File(Environment
                    .getExternalStorageDirectory() + "/PDFReader/");
            if (!file.exists()) {
                // mkdir creates only the last folder. A failure is toasted but does not stop the
                // method; the FileOutputStream below then throws into the catch.
                boolean mkdirCheck = file.mkdir();
                if (!mkdirCheck) {
                    runOnUiThread(() -> Toast.makeText(this, "Error on creating application folder",
                            Toast.LENGTH_SHORT).show());
                }
            }
            PdfCopy pdfCopy = new PdfCopy(inputDocument, new FileOutputStream(Environment
                    .getExternalStorageDirectory() + "/PDFReader/" + name + ".pdf"));

            // The document must be open before PdfCopy can add pages.
            inputDocument.open();

            PdfReader reader;
            for (int i = 0; i < fileNames.length; i++) {
                // Pages are appended in list order, e.g. inputs a.pdf (2 pages) then b.pdf (3
                // pages) give a 5-page output with a's pages first.
                reader = new PdfReader(fileNames[i]);

                int pageCount = reader.getNumberOfPages();

                // iText page numbers start at 1, so the loop runs from 1 to pageCount inclusive.
                for (int j = 1; j <= pageCount; j++) {
                    pdfCopy.addPage(pdfCopy.getImportedPage(reader, j));
                }
            }
            // Closing finalises the written PDF. mergedFile is set only afterwards, so it never
            // points at a half-written merge.
            inputDocument.close();
            this.mergedFile = new File(Environment.getExternalStorageDirectory() + "/PDFReader/" + name + ".pdf");
            runOnUiThread(() -> {
                Toast.makeText(this, "Merge success!", Toast.LENGTH_SHORT).show();
                AdsManager.showInterstitial(this, "filter_pdf");
            });
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(() -> {
                // Hiding the overlay lets the user try again after a failure.
                mergingLayout.setVisibility(View.GONE);
                Toast.makeText(this, "Merge error!", Toast.LENGTH_SHORT).show();
            });
        }
    }

    /**
     * Mirrors hideKeyboard, falling back to a new unattached View when nothing has focus.
     */
    public void showKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.showSoftInput(view, 0);
    }

    @Override
    public void onFilesPicked() {
        showMergeFragment();
    }

    public void returnResult() {
        Intent intent = new Intent(MergePDFActivity.this, MainActivity.class);
        intent.setData(Uri.fromFile(mergedFile));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back from the merge step returns to the file list; from the list it leaves the activity.
        if (mergeFragment != null && mergeFragment.isVisible())
            showFileListFragment();
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m.loadAds(this);
        // The layout must be set first, because findViewById and setupFragments need rll_merging
        // and rll_content_merge from it.
        setContentView(R.layout.activity_merge_pdf);
        mergingLayout = findViewById(R.id.rll_merging);
        setupFragments();
    }


    @Override
    protected void onPause() {
        super.onPause();
        AdsManager.pauseAds();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads back the same "savText" key that onSaveInstanceState writes.
        savedText = savedInstanceState.getString("savText");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsManager.resumeAds();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("savText", savedText);
    }

}
