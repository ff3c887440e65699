/*
 * The caller configures it through with() and the setters, and then show() does the gating and
 * builds the dialog. All state lives in a private preference file. A request counter goes up on
 * every show call, and a rated flag is set by a high rating. A feedback_sent flag switches the
 * interval from rateDelay to feedbackDelay. RatingPrefs supplies the launch count and opens the
 * store.
 */
package lib.rating.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.telvilio.app.tool.pdfreader.office.pro.R;

import lib.reader.app.dialogs.RatingPrefs;

/**
 * Asks for a rating. Four stars or more open the store page; fewer ask for a text that goes to
 * the listener. It shows once the app has been launched launchTimes times, on every rateDelay-th
 * request (every feedbackDelay-th once feedback was sent), and never again after a high rating.
 * In exit mode it has an exit button, and a request that shows nothing calls onPressAgain.
 */
public class FeedbackDialog {
  public static final float HIGH_RATING = 4f;
  private static final String PREFS = "feedback_dialog";
  private final Activity activity;
  private final SharedPreferences prefs;
  private FeedbackListener listener;
  /**
   * 1 turns on exit mode, and any other value means normal mode.
   */
  private int exitMode;
  /**
   * Zero by default, so the launch count never blocks unless this is set.
   */
  private int launchTimes;
  private int rateDelay = 1;
  private int feedbackDelay = 1;
  private boolean cancelable = true;

  private FeedbackDialog(Activity activity) {
    this.activity = activity;
    prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }

  public static FeedbackDialog with(Activity activity) {
    return new FeedbackDialog(activity);
  }

  public void setExitMode(int exitMode) {
    this.exitMode = exitMode;
  }

  public void setLaunchTimes(int launchTimes) {
    this.launchTimes = launchTimes;
  }

  public void setRateDelay(int rateDelay) {
    this.rateDelay = rateDelay;
  }

  public void setFeedbackDelay(int feedbackDelay) {
    this.feedbackDelay = feedbackDelay;
  }

  public void setCancelable(boolean cancelable) {
    this.cancelable = cancelable;
  }

  public void setListener(FeedbackListener listener) {
    this.listener = listener;
  }

  public void show() {
    // Counted and saved before the check, so refused requests also advance the counter.
    int requests = prefs.getInt("requests", 0) + 1;
    prefs.edit().putInt("requests", requests).commit();
    // Delays under 1 are raised to 1, which keeps the modulo below from dividing by zero and lets
    // every request through. With rateDelay 3, the third, sixth and ninth requests pass.
    int delay = Math.max(1, prefs.getBoolean("feedback_sent", false) ? feedbackDelay : rateDelay);
    boolean allowed = !prefs.getBoolean("rated", false)
        && RatingPrefs.getLaunchCount(activity) >= launchTimes
        && requests % delay == 0;
    if (!allowed) {
      // Outside exit mode a refused request does nothing at all.
      if (exitMode == 1 && listener != null) {
        listener.onPressAgain();
      }
      return;
    }
    final Dialog dialog = new Dialog(activity);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_feedback);
    dialog.setCancelable(cancelable);
    final RatingBar ratingBar = dialog.findViewById(R.id.rb_feedback);
    final EditText text = dialog.findViewById(R.id.et_feedback_text);
    final Button send = dialog.findViewById(R.id.btn_feedback_send);
    Button exit = dialog.findViewById(R.id.btn_feedback_exit);
    exit.setVisibility(exitMode == 1 ? View.VISIBLE : View.GONE);
    exit.setOnClickListener(v -> {
      dialog.dismiss();
      if (listener != null) listener.onExit();
    });
    dialog.findViewById(R.id.btn_feedback_later).setOnClickListener(v -> dialog.dismiss());
    // Four stars or more mark the app as rated, which stops all later dialogs, and then open the
    // store. A lower non-zero rating reveals the text box and send button, and a rating of 0
    // changes nothing.
    ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
      if (rating >= HIGH_RATING) {
        prefs.edit().putBoolean("rated", true).commit();
        dialog.dismiss();
        RatingPrefs.openStore(activity);
      } else if (rating > 0) {
        text.setVisibility(View.VISIBLE);
        send.setVisibility(View.VISIBLE);
      }
    });
    send.setOnClickListener(v -> {
      // The trimmed text must not be empty; if it is, the field shows an error and the dialog
      // stays open.
      String feedback = text.getText().toString().trim();
      if (feedback.isEmpty()) {
        text.setError(activity.getString(R.string.feedback_empty));
        return;
      }
      // The flag is saved before the listener runs, so later requests use feedbackDelay.
      prefs.edit().putBoolean("feedback_sent", true).commit();
      dialog.dismiss();
      if (listener != null) listener.onFeedbackSent(ratingBar.getRating(), feedback, exitMode);
    });
    dialog.show();
  }
}
