/*
 * Robolectric tests that bind real files to RecentFilesAdapter and RecentFilesGridAdapter inside a
 * RecyclerView. They check the row texts, the type icon and colour, and which FileActionListener
 * method each tap or menu item reaches. The listener records every call as 'action name' in calls,
 * so a test checks both which methods ran and in what order. JUnit builds a new instance for each
 * test, so calls and the temporary folder start empty every time.
 */
package app.recent.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telvilio.app.tool.pdfreader.office.pro.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.reader.app.listeners.FileActionListener;

@RunWith(RobolectricTestRunner.class)
public class RecentFilesAdapterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final List<String> calls = new ArrayList<>();

    final FileActionListener listener = new FileActionListener() {
        // Logs the name at the given position, which checks that the adapter passes its own list
        // together with the tapped row's index.
        void log(String what, List<File> files, int position) {
            calls.add(what + " " + files.get(position).getName());
        }

        public void onFileClick(View v, List<File> files, int position) {
            log("click", files, position);
        }

        public void onFileShare(View v, List<File> files, int position) {
            log("share", files, position);
        }

        public void onCreateShortcut(View v, List<File> files, int position) {
            log("shortcut", files, position);
        }

        public void onFileFavoriteAdded(View v, List<File> files, int position) {
            log("bookmark", files, position);
        }

        public void onFileFavoriteRemoved(View v, List<File> files, int position) {
            log("unbookmark", files, position);
        }

        public void onFileRemoveFromFavorites(View v, List<File> files, int position) {
            log("remove recent", files, position);
        }

        public void onFileDeleteRequested(View v, File file) {
            calls.add("delete " + file.getName());
        }

        public void onPdfFileCreated(File file) {
            calls.add("created " + file.getName());
        }
    };

    /**
     * Writing size zero bytes gives a known length for the size text, and the fixed modification
     * time makes the expected date reproducible.
     */
    File file(String name, int size) throws Exception {
        File f = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        f.setLastModified(1700000000000L);
        return f;
    }

    /**
     * The RecyclerView needs a layout manager before it can lay out rows and report them as
     * children.
     */
    private RecyclerView list(RecyclerView.Adapter adapter) {
        RecyclerView view = new RecyclerView(activity);
        view.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        view.setAdapter(adapter);
        return view;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads back, through the Robolectric shadow, the drawable resource id the image was created
     * from, instead of comparing bitmaps.
     */
    private int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.img_file)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rowsShowNameSizeDateAndTypeIcon() throws Exception {
        ArrayList<File> files = new ArrayList<>(Arrays.asList(file("report.pdf", 2048), file("sheet.xlsx", 10)));
        RecyclerView view = list(new RecentFilesAdapter(files, activity, listener));
        assertEquals(2, view.getChildCount());
        View row = view.getChildAt(0);
        assertEquals("report.pdf", text(row, R.id.text_timeline_title));
        // 2048 bytes is 2.0 KB, shown without a decimal.
        assertEquals("2 KB", text(row, R.id.tv_file_detail));
        // The expected date is formatted the same way at run time, so the check holds in any time
        // zone.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(1700000000000L), text(row, R.id.text_timeline_date));
        assertEquals(R.drawable.ic_pdf, icon(row));
        // Each type has its own card background; for a PDF it is the color_item_pdf colour.
        assertEquals(activity.getColor(R.color.color_item_pdf),
                ((ColorDrawable) row.findViewById(R.id.cv_file).getBackground()).getColor());
        assertEquals(R.drawable.ic_excel, icon(view.getChildAt(1)));
    }

    @Test
    public void eachMenuItemReachesItsListenerMethod() throws Exception {
        ArrayList<File> files = new ArrayList<>(Arrays.asList(file("a.pdf", 1), file("b.docx", 1)));
        // Row 1 is b.docx, so every expected call names it, which confirms the position is passed
        // through.
        View row = list(new RecentFilesAdapter(files, activity, listener)).getChildAt(1);
        row.performClick();
        assertTrue(row.performLongClick()); // the press is used up, so no click follows it
        int[] items = {R.id.mn_open, R.id.mn_share, R.id.mn_shortcut, R.id.mn_add_bookmark, R.id.mn_remove_recent};
        // The menu is reopened for each item; getLatestPopupMenu returns the newest popup, and its
        // click listener is called directly with the item.
        for (int item : items) {
            row.findViewById(R.id.img_more_choose).performClick();
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        }
        // The first click is the row tap and the second comes from mn_open, which also maps to
        // onFileClick; the long press adds no entry.
        assertEquals(Arrays.asList("click b.docx", "click b.docx", "share b.docx", "shortcut b.docx",
                "bookmark b.docx", "remove recent b.docx"), calls);
    }

    @Test
    public void gridCellsShowTheFileAndTheLongPressMenuWorks() throws Exception {
        // 3 * 512 * 1024 = 1572864 bytes, which formats as 1.5 MB.
        ArrayList<File> files = new ArrayList<>(Arrays.asList(file("slides.pptx", 3 * 512 * 1024)));
        View cell = list(new RecentFilesGridAdapter(files, activity, listener)).getChildAt(0);
        assertEquals("slides.pptx", text(cell, R.id.text_timeline_title));
        assertEquals("1.5 MB", text(cell, R.id.tv_file_detail));
        assertEquals(R.drawable.ic_ppt, icon(cell));
        // In the grid, the long press itself opens the popup menu that holds the share item.
        assertTrue(cell.performLongClick());
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.mn_share));
        // Only share is recorded: the long press makes no listener call of its own.
        assertEquals(Arrays.asList("share slides.pptx"), calls);
    }
}
