/*
 * Adds FLAG_KEEP_SCREEN_ON to the activity's window, which keeps the display on only while that
 * window is visible.
 */
package lib.reader.app.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window set-up for reading screens.
 */
public class ScreenHelper {
    /** Keeps the screen on while the activity shows a document. */
    public static void setup(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
