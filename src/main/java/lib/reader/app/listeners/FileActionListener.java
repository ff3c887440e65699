/*
 * A callback a file list uses to hand row actions to its host. Row calls give the list and the
 * row's index, so the host can change the list the adapter holds.
 */
package lib.reader.app.listeners;

import android.view.View;

import java.io.File;
import java.util.List;

/** What a file list asks of its host: each call names the list and the row's index in it. */
public interface FileActionListener {
    void onFileClick(View view, List<File> files, int position);

    void onFileShare(View view, List<File> files, int position);

    void onCreateShortcut(View view, List<File> files, int position);

    void onFileFavoriteAdded(View view, List<File> files, int position);

    void onFileFavoriteRemoved(View view, List<File> files, int position);

    void onFileRemoveFromFavorites(View view, List<File> files, int position);

    /**
     * Only the File is passed here, so the host finds the file in its own lists.
     */
    void onFileDeleteRequested(View view, File file);

    /**
     * The host can insert the new file, e.g. through TabFragmentL.insertFile.
     */
    void onPdfFileCreated(File file);
}
