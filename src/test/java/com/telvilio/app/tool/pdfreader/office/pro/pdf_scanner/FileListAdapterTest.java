/*
 * Robolectric tests for FileListAdapter over FileItem entries built from real temporary files.
 * They cover the row texts, opening a PDF or showing a dialog instead, case-insensitive name
 * filtering across a list swap, the delete and share menu items, and renaming through the dialog.
 * Rows come straight from getView, and menu items are fired through the newest popup's listener.
 * Only onFileDeleteRequested records anything; the other listener methods do nothing.
 */
package com.telvilio.app.tool.pdfreader.office.pro.pdf_scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.telvilio.app.tool.pdfreader.office.pro.R;
import com.telvilio.app.tool.pdfreader.office.pro.screens.PDFViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.reader.app.listeners.FileActionListener;
import lib.reader.app.utils.BookmarkManager;

@RunWith(RobolectricTestRunner.class)
public class FileListAdapterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> deleted = new ArrayList<>();
    private final FileActionListener listener = new FileActionListener() {
        public void onFileClick(View v, List<File> f, int p) {}
        public void onFileShare(View v, List<File> f, int p) {}
        public void onCreateShortcut(View v, List<File> f, int p) {}
        public void onFileFavoriteAdded(View v, List<File> f, int p) {}
        public void onFileFavoriteRemoved(View v, List<File> f, int p) {}
        public void onFileRemoveFromFavorites(View v, List<File> f, int p) {}
        public void onPdfFileCreated(File file) {}

        public void onFileDeleteRequested(View v, File file) {
            deleted.add(file.getName());
        }
    };

    /**
     * The file gets size zero bytes and a fixed modification time, and the FileItem takes its
     * path, length, time and name from it, so the row texts are predictable.
     */
    private FileItem item(String name, int size) throws Exception {
        File f = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        f.setLastModified(1700000000000L);
        return new FileItem(f, f.getPath(), f.length(), f.lastModified(), f.getName(), false, false, false);
    }

    private FileListAdapter adapter(FileItem... items) {
        return new FileListAdapter(activity, new ArrayList<>(Arrays.asList(items)), listener);
    }

    /**
     * Taps the overflow icon and fires the item straight on the newest popup's listener, without
     * the menu being shown.
     */
    private void menu(View row, int item) {
        row.findViewById(R.id.img_more_choose).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void rowShowsTheFileAndOpensItOrTellsItCannot() throws Exception {
        FileListAdapter adapter = adapter(item("scan.pdf", 2048), item("empty.pdf", 50));
        // getView builds a new row, since no recycled view is passed.
        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("scan.pdf", ((TextView) row.findViewById(R.id.text_timeline_title)).getText().toString());
        // 2048 bytes is 2 KB.
        assertEquals("2 KB", ((TextView) row.findViewById(R.id.tv_file_detail)).getText().toString());
        // This list writes the month as text ('MMM'), unlike the numeric month of the recent-files
        // rows.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(1700000000000L),
                ((TextView) row.findViewById(R.id.text_timeline_date)).getText().toString());
        // getNextStartedActivity returns the intent and removes it, so the later null check sees
        // only starts made after this point.
        row.findViewById(R.id.cv_file).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PDFViewActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getData().getPath().endsWith("scan.pdf"));

        // The 50-byte file opens no viewer; a dialog shows instead and no activity starts.
        adapter.getView(1, null, new FrameLayout(activity)).findViewById(R.id.cv_file).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void filterMatchesNamesIgnoringCase() throws Exception {
        FileListAdapter adapter = adapter(item("Report.pdf", 1), item("invoice.pdf", 1), item("reply.pdf", 1));
        // Filter results are published through the main looper, so it is idled before counting.
        adapter.getFilter().filter("REP");
        shadowOf(Looper.getMainLooper()).idle();
        // 'REP' matches 'Report.pdf' and 'reply.pdf' but not 'invoice.pdf', whatever the case.
        assertEquals(2, adapter.getCount());
        // Matches keep their original order, so reply.pdf stays second.
        assertEquals("reply.pdf", ((FileItem) adapter.getItem(1)).getName());
        adapter.getFilter().filter("");
        shadowOf(Looper.getMainLooper()).idle();
        // An empty filter restores all three.
        assertEquals(3, adapter.getCount());

        // After setFiles, the filter works on the new list: 'rep' keeps only report-2.pdf.
        adapter.setFiles(new ArrayList<>(Arrays.asList(item("report-2.pdf", 1), item("notes.pdf", 1))));
        adapter.getFilter().filter("rep");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adapter.getCount());
        assertEquals("report-2.pdf", ((FileItem) adapter.getItem(0)).getName());
    }

    @Test
    public void deleteGoesToTheListenerAndShareStartsAChooser() throws Exception {
        FileListAdapter adapter = adapter(item("a.pdf", 1), item("b.pdf", 1));
        View row = adapter.getView(1, null, new FrameLayout(activity));
        // Delete is only handed to the listener; the test checks the call, not the file on disk.
        menu(row, R.id.menu_delete);
        assertEquals(Arrays.asList("b.pdf"), deleted);
        menu(row, R.id.menu_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void renameFromTheListRenamesTheFileOnDisk() throws Exception {
        FileItem item = item("scan.pdf", 10);
        File old = item.getFile();
        // The old file is bookmarked first, so the test can check that the bookmark follows the
        // rename.
        new BookmarkManager(activity).addBookmark(activity, old);
        FileListAdapter adapter = adapter(item);
        menu(adapter.getView(0, null, new FrameLayout(activity)), R.id.menu_rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_dialog_rename)).setText("invoice.pdf");
        dialog.findViewById(R.id.btn_dialog_rename_OK).performClick();

        File renamed = new File(old.getParentFile(), "invoice.pdf");
        assertFalse(old.exists());
        assertTrue(renamed.isFile());
        // The FileItem itself is updated in place, both its name and its File.
        assertEquals("invoice.pdf", item.getName());
        assertEquals(renamed, item.getFile());
        // A new BookmarkManager reads the stored bookmarks back, and only the renamed path
        // remains.
        assertEquals(Arrays.asList(renamed), new BookmarkManager(activity).getBookmarks(activity));
    }
}
