/*
 * Renames a file inside its folder, then moves its BookmarkManager entries to the new file.
 */
package com.telvilio.app.tool.pdfreader.office.pro.pdf_scanner;

import android.content.Context;

import java.io.File;

import lib.reader.app.utils.BookmarkManager;

/** Renames a file in its folder; its recent and bookmark entries follow. */
public class FileRenameHelper {
    public static boolean renameFile(Context context, File file, String newName) {
        File renamed = new File(file.getParentFile(), newName);
        // An existing target is refused before renaming, so no file is overwritten, and bookmarks
        // move only on success.
        if (renamed.exists() || !file.renameTo(renamed)) return false;
        new BookmarkManager(context).moveFile(file, renamed);
        return true;
    }
}
