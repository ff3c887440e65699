/*
 * Stores one boolean in a private preference file. It reads true until set, and commit writes it
 * synchronously before returning.
 */
package docs.office.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/** Remembers whether the intro has been gone through. */
public class IntroPreferences {
  private static final String PREFS = "intro_prefs";
  private static final String FIRST_LAUNCH = "is_first_time_launch";
  private final SharedPreferences prefs;

  public IntroPreferences(Context context) {
    prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }

  public boolean isFirstTimeLaunch() {
    // A fresh install has no key yet, so it counts as a first launch.
    return prefs.getBoolean(FIRST_LAUNCH, true);
  }

  public void setFirstTimeLaunch(boolean firstTime) {
    prefs.edit().putBoolean(FIRST_LAUNCH, firstTime).commit();
  }
}
