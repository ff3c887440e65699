/*
 * Tests FileStore's folder scan, its static lists and its helpers for file type codes, sizes and
 * dates. loadFiles returns an RxJava Observable whose scan fills the static lists off the calling
 * thread and delivers the result on the main thread, so tests wait for allFiles to fill and then
 * idle Robolectric's main looper before checking events. Because the lists are static and shared,
 * clearLists empties all six before each test.
 */
package lib.reader.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

@RunWith(RobolectricTestRunner.class)
public class FileStoreTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    @Before
    public void clearLists() {
        for (List<File> l : Arrays.asList(FileStore.allFiles, FileStore.pdfFiles, FileStore.unreadFiles,
                FileStore.favoriteFiles, FileStore.recentFiles, FileStore.cachedFiles)) l.clear();
    }

    private File file(String path) throws IOException {
        File f = new File(tmp.getRoot(), path);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    /**
     * With disposeAtOnce the subscriber disposes inside onSubscribe, before any item can arrive,
     * to check that a disposed subscription receives nothing.
     */
    private Observer<ArrayList<File>> recorder(boolean disposeAtOnce) {
        return new Observer<ArrayList<File>>() {
            public void onSubscribe(Disposable handle) {
                events.add("subscribe");
                if (disposeAtOnce) handle.dispose();
            }

            public void onNext(ArrayList<File> files) {
                // Fails the test if results are delivered on any thread other than the main one.
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                events.add("next " + files.size());
            }

            public void onComplete() {
                events.add("complete");
            }

            public void onError(Throwable error) {
                events.add("error");
            }
        };
    }

    /** Waits for the scan to fill the lists, then runs what it posted to the main thread. */
    private void finishScan(int expected) throws InterruptedException {
        // Polls up to 500 times 10 ms for the expected count, waits 100 ms more so work done after
        // filling the list can post, and only then idles the looper; with expected 0 the loop ends
        // at once.
        for (int i = 0; i < 500 && FileStore.allFiles.size() < expected; i++) Thread.sleep(10);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadFilesFindsDocumentsFillsListsAndDeliversOnMainThread() throws Exception {
        File pdf = file("a.pdf");
        File docx = file("sub/b.docx");
        File xlsx = file("sub/deep/c.xlsx");
        File ppt = file("d.ppt");
        File txt = file("e.txt");
        file("f.jpg");
        file("g.zip");
        // A folder named like a PDF, an image and an archive must not be counted, leaving five
        // documents.
        new File(tmp.getRoot(), "empty.pdf.d").mkdirs();
        BookmarkManager bookmarks = new BookmarkManager(context);
        // One recent file and one bookmark exist on disk, one of each does not; after the scan
        // only the existing ones remain in recentFiles and favoriteFiles.
        bookmarks.addRecentFile(context, pdf);
        bookmarks.addRecentFile(context, new File(tmp.getRoot(), "gone.pdf"));
        bookmarks.addBookmark(context, ppt);
        bookmarks.addBookmark(context, new File(tmp.getRoot(), "gone.doc"));

        FileStore.loadFiles(tmp.getRoot(), context).subscribe(recorder(false));
        // Nothing but onSubscribe has happened right after subscribe returns, so results are never
        // delivered synchronously.
        assertEquals(Arrays.asList("subscribe"), events);
        finishScan(5);

        assertEquals(Arrays.asList("subscribe", "next 5", "complete"), events);
        assertEquals(new HashSet<>(Arrays.asList(pdf, docx, xlsx, ppt, txt)), new HashSet<>(FileStore.allFiles));
        assertEquals(Arrays.asList(pdf), FileStore.pdfFiles);
        assertEquals(FileStore.allFiles, FileStore.unreadFiles);
        assertEquals(Arrays.asList(ppt), FileStore.favoriteFiles);
        assertEquals(Arrays.asList(pdf), FileStore.recentFiles);
    }

    @Test
    public void disposedSubscriptionGetsNothing() throws Exception {
        file("a.pdf");
        FileStore.loadFiles(tmp.getRoot(), context).subscribe(recorder(true));
        finishScan(0);
        assertEquals(Arrays.asList("subscribe"), events);
    }

    @Test
    public void getFileTypeCodes() {
        String[] names = {"a.xls", "a.XLSX", "a.jpg", "a.png", "a.gif", "a.pdf", "a.ppt", "a.pptx", "a.txt",
                "a.doc", "a.docx", "a.docb", "a.zip", "pdf"};
        // Expected codes by extension: xls and xlsx 5, jpg, png and gif 6, pdf 7, ppt and pptx 8,
        // txt 9, doc, docx and docb 11, anything else 0; case is ignored, and a name with no dot,
        // such as pdf, gets 0.
        int[] codes = {5, 5, 6, 6, 6, 7, 8, 8, 9, 11, 11, 11, 0, 0};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], codes[i], FileStore.getFileType(new File(names[i])));
        }
    }

    @Test
    public void formatSizeAndDate() {
        // Sizes step by 1024 and drop a zero fraction: 12 * 1024 gives 12 KB, while 3 * 512 * 1024
        // = 1,572,864 bytes gives 1.5 MB.
        assertEquals("512 B", FileStore.formatSize(512));
        assertEquals("12 KB", FileStore.formatSize(12 * 1024));
        assertEquals("1.5 MB", FileStore.formatSize(3 * 512 * 1024));
        // The time after the date is ignored, text that cannot be parsed comes back unchanged, and
        // 01/02/2020 read as MM/dd is 2 January, so the dd-MMM-yyyy result begins with 02.
        assertEquals("15-03-2024", FileStore.formatDate("03/15/2024 10:20:30", "MM/dd/yyyy", "dd-MM-yyyy"));
        assertEquals("no date", FileStore.formatDate("no date", "MM/dd/yyyy", "dd-MM-yyyy"));
        assertFalse(FileStore.formatDate("01/02/2020", "MM/dd/yyyy", "dd-MMM-yyyy").startsWith("01"));
    }
}
