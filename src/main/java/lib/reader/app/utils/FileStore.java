/*
 * Walks a folder tree for documents on an io-scheduler thread and publishes them through static
 * lists that any screen can read once the Observable delivers. loadFiles drives scan, which
 * recurses and keeps a file only when getFileType gives it a document code. loadFiles then sorts
 * the result and spreads it over the lists. The Observable is lazy, so nothing is scanned until
 * something subscribes. formatSize and formatDate are separate text helpers for list rows.
 */
package lib.reader.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/** The documents found on storage, shared by every screen, and the file helpers the lists use. */
public class FileStore {
    /**
     * Written by loadFiles on the io thread and read by screens on the main thread after the
     * result arrives.
     */
    public static ArrayList<File> allFiles = new ArrayList<>();
    public static ArrayList<File> pdfFiles = new ArrayList<>();
    public static ArrayList<File> unreadFiles = new ArrayList<>();
    public static ArrayList<File> favoriteFiles = new ArrayList<>();
    public static ArrayList<File> recentFiles = new ArrayList<>();
    public static ArrayList<File> cachedFiles = new ArrayList<>();

    /**
     * Scans the tree under root off the main thread and fills the lists: every document in
     * allFiles, cachedFiles and unreadFiles (newest first; the reminder takes the opened ones
     * off its count), the PDFs in pdfFiles, and the bookmarks and recent files that still exist.
     * Delivers allFiles on the main thread.
     */
    public static Observable<ArrayList<File>> loadFiles(final File root, Context context) {
        // Built on the caller's thread; the callable only reads bookmarks and read files from it.
        final BookmarkManager bookmarks = new BookmarkManager(context);
        return Observable.fromCallable(() -> {
            ArrayList<File> found = new ArrayList<>();
            scan(root, found);
            // Newest first; List.sort is stable, so files with equal times keep the order scan
            // found them in.
            found.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            allFiles.addAll(found);
            cachedFiles.addAll(found);
            unreadFiles.addAll(found);
            for (File f : found) {
                if (getFileType(f) == 7) pdfFiles.add(f);
            }
            // Keeps only entries that still exist as regular files, so deleted or moved bookmarks
            // are dropped.
            for (File f : bookmarks.getBookmarks(context)) if (f.isFile()) favoriteFiles.add(f);
            for (File f : bookmarks.getReadFiles(context)) if (f.isFile()) recentFiles.add(f);
            // Subscribers get the shared static list itself, not the local copy.
            return allFiles;
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post));
    }

    private static void scan(File dir, ArrayList<File> found) {
        // A null dir, a plain file or an unreadable folder gives null children and ends this
        // branch.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            if (f.isDirectory()) {
                scan(f, found);
            } else {
                int type = getFileType(f);
                // Drops images (6) and unknown or extension-less files (0): 'photo.jpg' and
                // 'README' are left out, 'deck.pptx' is kept.
                if (type != 6 && type != 0) found.add(f);
            }
        }
    }

    /** 5 Excel, 6 image, 7 PDF, 8 PowerPoint, 9 text, 11 Word, 0 anything else or no extension. */
    public static int getFileType(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        // Only the last dot counts: 'a.tar.gz' gives 'gz' and so 0, and 'name.' gives an empty
        // extension, also 0.
        int dot = name.lastIndexOf('.');
        if (dot < 0) return 0;
        String ext = name.substring(dot + 1);
        switch (ext) {
            case "xls": case "xlsx": return 5;
            case "jpg": case "jpeg": case "png": case "gif": return 6;
            case "pdf": return 7;
            case "ppt": case "pptx": return 8;
            case "txt": return 9;
            case "doc": case "docx": case "docb": return 11;
            default: return 0;
        }
    }

    /** "512 B", "12 KB", "1.5 MB", "2 GB". */
    public static String formatSize(long size) {
        if (size < 1024) return size + " B";
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024.0;
        int unit = 0;
        // Divides until the value is below 1024 or the unit is TB: 1572864 bytes is 1536 KB, then
        // 1.5 MB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // At most one decimal, with a trailing zero dropped, so 2048 gives '2 KB'; US symbols keep
        // a dot as the separator in every locale.
        return new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US)).format(value)
                + " " + units[unit];
    }

    /** Reads the date at the start of text in inPattern and writes it in outPattern; text as is when it holds none. */
    public static String formatDate(String text, String inPattern, String outPattern) {
        // Both formats use the device's default locale; parse with a ParsePosition returns null
        // instead of throwing, and text after the date is ignored.
        Date date = new SimpleDateFormat(inPattern).parse(text, new ParsePosition(0));
        return date == null ? text : new SimpleDateFormat(outPattern).format(date);
    }
}
