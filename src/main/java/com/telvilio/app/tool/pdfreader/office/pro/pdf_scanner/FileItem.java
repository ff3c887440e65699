/*
 * Holds one created PDF's file, path, size, modification time and display name. FILE_ORDER sorts
 * items newest first by the stored time, not by the file's current one.
 */
package com.telvilio.app.tool.pdfreader.office.pro.pdf_scanner;

import java.io.File;
import java.util.Comparator;

/** A created PDF in the scanner's list. */
public class FileItem {
    /** Newest first. */
    public static final Comparator<FileItem> FILE_ORDER =
            (a, b) -> Long.compare(b.lastModified, a.lastModified);

    /**
     * File, path and name change together on a rename, while size and lastModified stay as given
     * at construction.
     */
    private File file;
    private String path;
    private final long size;
    private final long lastModified;
    private String name;

    /** The three flags are always passed false and nothing reads them. */
    public FileItem(File file, String path, long size, long lastModified, String name,
                    boolean flag1, boolean flag2, boolean flag3) {
        this.file = file;
        this.path = path;
        this.size = size;
        this.lastModified = lastModified;
        this.name = name;
    }

    public File getFile() {
        return file;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getName() {
        return name;
    }

    /** The file was renamed in its folder: the item points at the new name. */
    public void setName(String name) {
        this.name = name;
        // The new file is built from the old one's folder, so the path must be read after this
        // line.
        this.file = new File(file.getParentFile(), name);
        this.path = file.getPath();
    }
}
