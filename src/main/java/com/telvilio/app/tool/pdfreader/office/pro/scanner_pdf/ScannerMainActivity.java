/*
 * Collects page pictures from the camera app as a list of file paths, shows each as a thumbnail in
 * a strip, and writes them all into one PDF with the com.lowagie library. capturePage asks the
 * camera for a new file, and onActivityResult adds it through showPage. The pages list and the
 * pending file survive recreation through the saved state. savePdf builds the file, remembers it
 * in savedPdf and shows an interstitial. finishScanning then returns savedPdf, so it must only run
 * after a successful save.
 */
package com.telvilio.app.tool.pdfreader.office.pro.scanner_pdf;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfWriter;
import com.telvilio.app.tool.pdfreader.office.pro.R;
import com.telvilio.app.tool.pdfreader.office.pro.scanner_pdf.widget.MatrixDrawable;
import com.telvilio.app.tool.pdfreader.office.pro.scanner_pdf.widget.console.ConsoleView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import lib.reader.app.utils.AdsManager;

/**
 * Scans pages with the camera app, one picture a page, and saves them as one PDF under
 * "/PDFReader/" on external storage. MainActivity calls finishScanning() once the ad step is done.
 */
public class ScannerMainActivity extends AppCompatActivity {
    static final int REQUEST_CAPTURE = 1;
    /**
     * getUriForFile throws when the file's folder is not among those the provider under this
     * authority is set to share.
     */
    private static final String AUTHORITY = "com.telvilio.app.tool.pdfreader.office.pro.provider";
    private static final long MESSAGE_TIME = 4000;

    /**
     * Paths of the accepted pages in capture order. savePdf writes them in this same order, one
     * page each.
     */
    private final ArrayList<String> pages = new ArrayList<>();
    /**
     * Set while the camera app is out and cleared when its result arrives. It is kept in the saved
     * state so that a recreated activity can still take the result.
     */
    private File pendingPicture;
    /**
     * Null until a save succeeds; finishScanning reads it.
     */
    private File savedPdf;
    private LinearLayout pageStrip;
    private ConsoleView.Console console;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanner_activity_main);
        pageStrip = findViewById(R.id.lnl_scanner_pages);
        console = ((ConsoleView) findViewById(R.id.console_scanner)).getConsole();
        findViewById(R.id.btn_scanner_add).setOnClickListener(v -> capturePage());
        findViewById(R.id.btn_scanner_save).setOnClickListener(v -> savePdf());
        // The camera app may take this activity's process away; the pages come back from the state.
        if (savedInstanceState != null) {
            String pending = savedInstanceState.getString("pending");
            pendingPicture = pending != null ? new File(pending) : null;
            ArrayList<String> saved = savedInstanceState.getStringArrayList("pages");
            // A state saved with no list yields no pages. showPage re-adds each path to pages,
            // which is still empty before this loop.
            for (String path : saved != null ? saved : new ArrayList<String>()) {
                showPage(path);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("pages", pages);
        // Without a pending picture no key is written, and onCreate reads that back as null.
        if (pendingPicture != null) {
            outState.putString("pending", pendingPicture.getPath());
        }
    }

    /** Asks the camera app for the next page, written into a file of this app's own. */
    void capturePage() {
        // Each capture gets a new name from the current time in milliseconds, so pages do not
        // overwrite each other.
        pendingPicture = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "scan_" + System.currentTimeMillis() + ".jpg");
        // The camera writes to the content Uri from the FileProvider, and the write grant is what
        // lets it do so.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, AUTHORITY, pendingPicture))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            console.show("error", getString(R.string.scanner_no_camera), MESSAGE_TIME);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other requests, or results arriving when no capture is pending, are ignored.
        if (requestCode != REQUEST_CAPTURE || pendingPicture == null) {
            return;
        }
        File picture = pendingPicture;
        // Cleared before handling, so one result is never added twice.
        pendingPicture = null;
        // An empty file means the camera wrote nothing, so it counts as a cancel even with
        // RESULT_OK, and the unused file is deleted.
        if (resultCode == RESULT_OK && picture.length() > 0) {
            showPage(picture.getPath());
            // The message number is the new page count, for example 3 after the third page.
            console.show("page", getString(R.string.scanner_page_added, pages.size()), MESSAGE_TIME);
        } else {
            picture.delete();
            console.show("page", getString(R.string.scanner_cancelled), MESSAGE_TIME);
        }
    }

    /** Adds the page and its thumbnail, turned as the picture's EXIF orientation says. */
    private void showPage(String path) {
        // The path is listed even when decoding below fails, so it still goes to savePdf.
        pages.add(path);
        int size = getResources().getDimensionPixelSize(R.dimen.scanner_thumb);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without loading any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // The sample size doubles while one more halving still leaves both sides at least the
        // thumbnail size. For a 4000x3000 picture and a 300 px thumbnail it goes to 2, 4 and then
        // 8 (500x375); 16 would give 250 wide, below 300, so it stops at 8.
        while (options.outWidth / (options.inSampleSize * 2) >= size
                && options.outHeight / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        ImageView view = new ImageView(this);
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            // The turn goes into a MatrixDrawable around the decoded bitmap, leaving the bitmap
            // itself unturned. A failed decode leaves the view blank, but the view is still added.
            matrix.setRotate(exifRotation(path));
            view.setImageDrawable(new MatrixDrawable(new BitmapDrawable(getResources(), bitmap), matrix));
        } else {
            console.show("error", getString(R.string.scanner_error, path), MESSAGE_TIME);
        }
        // Every thumbnail cell is a square the size of the thumb dimension, with 8 px margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(8, 8, 8, 8);
        pageStrip.addView(view, params);
    }

    /** Clockwise degrees the picture must be turned by to stand upright. */
    static int exifRotation(String path) {
        try {
            // Only the three plain rotations are mapped. Mirrored and transposed orientations, a
            // missing tag and an unreadable file all give 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** Writes one A4 page per picture, each picture upright and centred. */
    void savePdf() {
        if (pages.isEmpty()) {
            Toast.makeText(this, R.string.scanner_no_pages, Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "PDFReader");
        dir.mkdirs();
        // Names carry the time to the second in yyyyMMdd_HHmmss form, with US-locale digits.
        File pdf = new File(dir, "Scan_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)
                .format(new Date()) + ".pdf");
        // Zero margins let a picture fill the whole A4 page.
        Document document = new Document(PageSize.A4, 0, 0, 0, 0);
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            PdfWriter.getInstance(document, out);
            document.open();
            for (String path : pages) {
                Image image = Image.getInstance(path);
                // PDF angles turn counter-clockwise.
                image.setRotationDegrees(-exifRotation(path));
                // scaleToFit keeps the aspect ratio, so one side fills the page and the next line
                // centres the other. For example, an unturned 3000x4000 picture scales to about
                // 595x793 points on the 595x842 page and sits about 24 points up.
                image.scaleToFit(PageSize.A4.getWidth(), PageSize.A4.getHeight());
                image.setAbsolutePosition((PageSize.A4.getWidth() - image.getScaledWidth()) / 2,
                        (PageSize.A4.getHeight() - image.getScaledHeight()) / 2);
                document.add(image);
                document.newPage();
            }
            document.close();
        } catch (Exception e) {
            // Any failure deletes the partial file and leaves savedPdf unchanged, so
            // finishScanning still sees the last successful save or null.
            pdf.delete();
            console.show("error", getString(R.string.scanner_error, e.getMessage()), MESSAGE_TIME);
            return;
        }
        savedPdf = pdf;
        console.show("save", getString(R.string.scanner_saved, pdf.getPath()), MESSAGE_TIME);
        AdsManager.showInterstitial(this, "scanner_finish");
    }

    /** Returns the saved PDF's file Uri to the caller and closes the scanner. */
    public void finishScanning() {
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(savedPdf)));
        finish();
    }
}
