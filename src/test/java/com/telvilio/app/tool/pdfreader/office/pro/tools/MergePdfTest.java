/*
 * Robolectric tests of the PDF merge screen. Before each test a Documents folder under external
 * storage receives a two-page PDF, a one-page PDF and a file named .pdf that holds plain text.
 * pickAndRequestMerge ticks names in the FileListFragment, moves on to the MergeFragment and
 * presses merge, returning the name dialog. confirm types a name and presses OK. The merge runs
 * off the UI thread, so mergeToast waits for its toast before the output in the PDFReader folder
 * is read back with PdfReader.
 */
package com.telvilio.app.tool.pdfreader.office.pro.tools;

import static com.telvilio.app.tool.pdfreader.office.pro.Launcher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.telvilio.app.tool.pdfreader.office.pro.R;
import com.telvilio.app.tool.pdfreader.office.pro.screens.MergePDFActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import pdf.reader.app.fragment.FileListFragment;
import pdf.reader.app.fragment.MergeFragment;

@RunWith(RobolectricTestRunner.class)
public class MergePdfTest {
    /**
     * Recreated by makeFiles for each test. Its file names are what the picker rows show.
     */
    private File docs;

    @Before
    public void makeFiles() throws Exception {
        docs = new File(Environment.getExternalStorageDirectory(), "Documents");
        docs.mkdirs();
        // two.pdf holds pages "first" and "second" and one.pdf holds "third", so merging two then
        // one reads first, second, third.
        writePdf(new File(docs, "two.pdf"), "first", "second");
        writePdf(new File(docs, "one.pdf"), "third");
        // Plain text under a .pdf name, so a merge that includes it has to fail.
        Files.write(new File(docs, "broken.pdf").toPath(), "not a pdf".getBytes());
    }

    static void writePdf(File file, String... pageTexts) throws Exception {
        Document document = new Document();
        PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        // A newPage follows every paragraph. The merge test still expects two pages from this file
        // for two texts.
        for (String text : pageTexts) {
            document.add(new Paragraph(text));
            document.newPage();
        }
        document.close();
    }

    static View viewOf(MergePDFActivity activity, Class<?> type) {
        // Returns the view of the first added fragment of the given type, and fails the test if
        // none was added.
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type + " not added");
    }

    /** Picks the named files in the picker, goes on to the merge list and asks for the merge. */
    static Dialog pickAndRequestMerge(MergePDFActivity activity, String... names) {
        View picker = viewOf(activity, FileListFragment.class);
        assertTrue(picker.isShown());
        ListView list = picker.findViewById(R.id.lv_pick);
        ListAdapter rows = list.getAdapter();
        for (String name : names) {
            // A name is clicked at every row showing it. A name with no row clicks nothing, and
            // the count check below catches that.
            for (int i = 0; i < rows.getCount(); i++) {
                if (name.equals(rows.getItem(i))) {
                    list.performItemClick(null, i, i);
                }
            }
        }
        picker.findViewById(R.id.btn_pick).performClick();
        // Idles so the switch the pick button posted completes before the merge list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View mergeList = viewOf(activity, MergeFragment.class);
        assertTrue(mergeList.isShown());
        // The merge list must hold exactly as many rows as names were picked.
        assertEquals(names.length, ((ListView) mergeList.findViewById(R.id.lv_pick)).getCount());
        mergeList.findViewById(R.id.btn_pick).performClick();
        return ShadowDialog.getLatestDialog();
    }

    static void confirm(Dialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.edt_dialog_name)).setText(name);
        dialog.findViewById(R.id.btn_dialog_OK).performClick();
    }

    /** Lets the merge, which runs off the UI thread, post its toast. */
    static String mergeToast() throws InterruptedException {
        // Waits until any toast exists. blankNameIsRefused reads its toast without waiting, so
        // that refusal must toast on the UI thread.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static File output(String name) {
        // The merged file is the typed name plus .pdf inside PDFReader under external storage.
        return new File(Environment.getExternalStorageDirectory(), "PDFReader/" + name + ".pdf");
    }

    @Test
    public void mergesPickedFilesInPickOrderUnderTheTypedName() throws Exception {
        MergePDFActivity activity = Robolectric.setupActivity(MergePDFActivity.class);
        confirm(pickAndRequestMerge(activity, "two.pdf", "one.pdf"), "joined");
        // The success toast is checked first, so the file is only read after the merge has
        // finished.
        assertEquals("Merge success!", mergeToast());

        PdfReader merged = new PdfReader(output("joined").getPath());
        // Three pages are 2 from two.pdf plus 1 from one.pdf.
        assertEquals(3, merged.getNumberOfPages());
        PdfTextExtractor text = new PdfTextExtractor(merged);
        assertEquals("first", text.getTextFromPage(1).trim());
        assertEquals("second", text.getTextFromPage(2).trim());
        assertEquals("third", text.getTextFromPage(3).trim());
    }

    @Test
    public void blankNameIsRefused() {
        MergePDFActivity activity = Robolectric.setupActivity(MergePDFActivity.class);
        Dialog dialog = pickAndRequestMerge(activity, "two.pdf", "one.pdf");
        // A name of only spaces counts as blank.
        confirm(dialog, "  ");

        assertEquals(activity.getString(R.string.toast_name_not_blank), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // A refused name leaves even the PDFReader folder uncreated.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "PDFReader").exists());
    }

    @Test
    public void aFileThatIsNoPdfEndsInMergeError() throws Exception {
        MergePDFActivity activity = Robolectric.setupActivity(MergePDFActivity.class);
        confirm(pickAndRequestMerge(activity, "broken.pdf", "one.pdf"), "bad");
        // Right after OK the progress view is visible because the merge is still running. It is
        // hidden once the error toast appears.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rll_merging).getVisibility()); // merging off the UI thread

        assertEquals("Merge error!", mergeToast());
        assertEquals(View.GONE, activity.findViewById(R.id.rll_merging).getVisibility());
        try {
            // The output must be missing or unreadable; any exception from the reader passes.
            new PdfReader(output("bad").getPath());
            fail("the output must not be a readable PDF");
        } catch (Exception expected) {
        }
    }
}
