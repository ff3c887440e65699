/*
 * A callback a file list uses to ask its host to delete the row at position.
 */
package lib.reader.app.listeners;

import android.view.View;

import java.io.File;
import java.util.List;

/** Asks the host to confirm and delete the file at position; the host removes it from files. */
public interface DeleteDialogListener {
    /**
     * The list itself is passed so the host can update the same list the adapter shows.
     */
    void onFileDeleteConfirmed(View view, List<File> files, int position);
}
