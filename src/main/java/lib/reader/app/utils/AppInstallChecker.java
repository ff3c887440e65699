/*
 * Checks whether a package is installed and stores the viewer's page-direction and tutorial flags.
 * The flags live in the "my_app" preferences file that the other helpers also use.
 */
package lib.reader.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/** Whether an app is installed, and the viewer's page direction and tutorial flags. */
public class AppInstallChecker {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("my_app", Context.MODE_PRIVATE);
    }

    public static boolean isInstalled(String packageName, Context context) {
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, and the catch
            // turns that into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isHorizontalMode(Context context) {
        // Defaults to false, so the viewer starts in vertical mode until this is set.
        return prefs(context).getBoolean("horizontal_mode", false);
    }

    public static void setHorizontalMode(Context context, boolean horizontal) {
        prefs(context).edit().putBoolean("horizontal_mode", horizontal).apply();
    }

    public boolean isTutorialShown(Context context) {
        return prefs(context).getBoolean("tutorial_shown", false);
    }

    public void setTutorialShown(Context context) {
        // Written only as true, so once set it stays set.
        prefs(context).edit().putBoolean("tutorial_shown", true).apply();
    }
}
