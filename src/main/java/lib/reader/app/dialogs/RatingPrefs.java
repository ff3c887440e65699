/*
 * Keeps a launch counter and a dialog-type string in one private preference file. It also opens
 * the store page, either directly or through a two-button rate dialog.
 */
package lib.reader.app.dialogs;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.telvilio.app.tool.pdfreader.office.pro.R;

/** Launch count and choice of promo dialog, and the plain "rate us" dialog. */
public class RatingPrefs {
  private static final String PREFS = "rating_prefs";

  private static SharedPreferences prefs(Context context) {
    return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }

  /** Counts one launch of the app. */
  public static void init(Context context) {
    // The count reads 0 when absent, so the first call stores 1.
    prefs(context).edit().putInt("launch_count", getLaunchCount(context) + 1).commit();
  }

  public static int getLaunchCount(Context context) {
    return prefs(context).getInt("launch_count", 0);
  }

  /** "1": the more-apps promo dialog; anything else: the plain rating dialog. */
  public static String getDialogType(Context context) {
    // Nothing in this class writes dialog_type, so the default "1" applies until something else
    // stores a value.
    return prefs(context).getString("dialog_type", "1");
  }

  public static void showDefaultDialog(Context context) {
    // The later button has a null listener, so it only closes the dialog.
    new AlertDialog.Builder(context)
        .setTitle(R.string.rate_title)
        .setMessage(R.string.rate_message)
        .setPositiveButton(R.string.rate_now, (dialog, which) -> openStore(context))
        .setNegativeButton(R.string.rate_later, null)
        .show();
  }

  /** Opens this app's page in the store app, or on the web when there is none. */
  public static void openStore(Context context) {
    String id = context.getPackageName();
    try {
      // The market: scheme needs a store app. Without one, the same id opens in a browser, and if
      // no browser handles it either, that second exception escapes.
      context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
    } catch (ActivityNotFoundException e) {
      context.startActivity(new Intent(Intent.ACTION_VIEW,
          Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
    }
  }
}
