/*
 * Checks BookmarkManager's saved lists of recent files, bookmarks and more apps through the
 * Robolectric application context. A second BookmarkManager built on the same context is expected
 * to read what the first wrote, so the lists are kept in storage rather than only in the instance.
 */
package lib.reader.app.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BookmarkManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final File a = new File("/sdcard/a.pdf");
    private final File b = new File("/sdcard/b.docx");

    @Test
    public void recentFilesNewestFirstWithoutDuplicates() {
        BookmarkManager manager = new BookmarkManager(context);
        manager.addRecentFile(context, a);
        manager.addRecentFile(context, b);
        // Adding a again moves it to the front instead of listing it twice.
        manager.addRecentFile(context, a);
        assertEquals(Arrays.asList(a, b), new BookmarkManager(context).getReadFiles(context));
        // Removing a from favourites is expected to take it out of the read files too, while
        // bookmarks stay empty.
        manager.removeFromFavorites(context, a);
        assertEquals(Arrays.asList(b), manager.getReadFiles(context));
        assertEquals(new ArrayList<File>(), manager.getBookmarks(context));
    }

    @Test
    public void bookmarksAddAndRemove() {
        BookmarkManager manager = new BookmarkManager(context);
        manager.addBookmark(context, a);
        manager.addBookmark(context, b);
        // Adding b twice still leaves one b, and the newest bookmark comes first.
        manager.addBookmark(context, b);
        assertEquals(Arrays.asList(b, a), manager.getBookmarks(context));
        manager.removeBookmark(context, b);
        assertEquals(Arrays.asList(a), manager.getBookmarks(context));
    }

    @Test
    public void moreAppsLeaveOutInstalledOnes() {
        BookmarkManager manager = new BookmarkManager(context);
        manager.saveMoreApp(context, new AdsManager.AdItem("org.example.one", "One"), false);
        manager.saveMoreApp(context, new AdsManager.AdItem("org.example.two", "Two"), false);
        // The app saved with true is expected to be left out of getMoreApps; saving one again does
        // not duplicate it, and removeInstalledApp drops two, leaving only one with its name kept.
        manager.saveMoreApp(context, new AdsManager.AdItem("org.example.three", "Three"), true);
        manager.saveMoreApp(context, new AdsManager.AdItem("org.example.one", "One"), false);
        manager.removeInstalledApp(context, new AdsManager.AdItem("org.example.two", "Two"));
        ArrayList<AdsManager.AdItem> apps = manager.getMoreApps(context);
        assertEquals(1, apps.size());
        assertEquals("org.example.one", apps.get(0).getPackageName());
        assertEquals("One", apps.get(0).getName());
    }
}
