/*
 * Turns a file URI into its path directly, and a content URI into the path its provider keeps in
 * the DATA column.
 */
package pdf.reader.app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.net.URISyntaxException;

/**
 * Paths of files handed in by URI.
 */
public class FileUtils {
    /**
     * The path of a file URI, or of a content URI from its provider's data column; null when the
     * URI has none.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        // The scheme compare ignores case; a URI with no scheme matches neither branch and gives
        // null.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            // try-with-resources closes the cursor; a null cursor, an empty result, a missing
            // column or any thrown exception all end at null.
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
