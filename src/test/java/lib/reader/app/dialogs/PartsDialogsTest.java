/*
 * Drives UpdateDialog and FeedbackDialog on a Robolectric FragmentActivity and checks their
 * buttons, cancelability and listener callbacks. Each test shows a dialog through a helper that
 * wires a listener appending short strings to the shared calls list, then takes the dialog
 * Robolectric's ShadowDialog recorded last and clicks its views. The feedback tests call
 * RatingPrefs.init before expecting any dialog, and within a test the order of showFeedback calls
 * matters, because whether a request is shown depends on the requests made before it.
 */
package lib.reader.app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.fragment.app.FragmentActivity;

import com.telvilio.app.tool.pdfreader.office.pro.R;

import java.util.ArrayList;
import java.util.List;

import lib.rating.view.dialog.FeedbackDialog;
import lib.rating.view.dialog.FeedbackListener;
import lib.reader.app.utils.AdsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** UpdateDialog's two types and FeedbackDialog's branches. */
@RunWith(RobolectricTestRunner.class)
public class PartsDialogsTest {
  private FragmentActivity activity;
  /**
   * Each listener appends a short string here, so a test checks both which callbacks fired and
   * their order by comparing calls.toString() with a literal list.
   */
  private final List<String> calls = new ArrayList<>();

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
  }

  /**
   * Builds an UpdateDialog with the given type and info, shows it and returns the Dialog
   * Robolectric recorded last. The listener writes "update true" only when the callback receives
   * the very same UpdateInfo instance that was set, so asserting on that string also proves the
   * object is passed through unchanged.
   */
  private Dialog showUpdate(int type, AdsManager.UpdateInfo info) {
    UpdateDialog dialog = new UpdateDialog(activity);
    dialog.setInfo(info);
    dialog.setUpdateListener(i -> calls.add("update " + (i == info)));
    dialog.setUpdateType(type);
    dialog.setMessage("Version 2 is out");
    dialog.show();
    return ShadowDialog.getLatestDialog();
  }

  @Test
  public void forcedUpdateHasNoLaterAndCannotBeCancelled() {
    AdsManager.UpdateInfo info = new AdsManager.UpdateInfo(1400, 1, true, "m", "https://x/?id=a.b");
    // With type 1 the test expects a forced update: the later button is GONE, the dialog cannot be
    // cancelled, and update-now reaches the listener once.
    Dialog forced = showUpdate(1, info);
    assertEquals(View.GONE, forced.findViewById(R.id.btn_update_later).getVisibility());
    assertFalse(shadowOf(forced).isCancelable());
    forced.findViewById(R.id.btn_update_now).performClick();
    assertEquals("[update true]", calls.toString());

    // Type 2 reuses the same info; its later button is expected to dismiss the dialog without a
    // callback, so calls still holds only the entry from the forced dialog.
    Dialog optional = showUpdate(2, info);
    assertTrue(shadowOf(optional).isCancelable());
    assertEquals("Version 2 is out",
        ((android.widget.TextView) optional.findViewById(R.id.txt_update_message)).getText().toString());
    optional.findViewById(R.id.btn_update_later).performClick();
    assertFalse(optional.isShowing());
    assertEquals(1, calls.size());
  }

  /**
   * Requires one launch, a feedback delay of 1 and the given exit mode and rate delay.
   * ShadowDialog.reset() clears the last recorded dialog first, so a request that shows nothing
   * returns null rather than a dialog left over from an earlier call; a dialog that exists but is
   * not showing also counts as null.
   */
  private Dialog showFeedback(int exitMode, int rateDelay) {
    FeedbackDialog dialog = FeedbackDialog.with(activity);
    dialog.setExitMode(exitMode);
    dialog.setLaunchTimes(1);
    dialog.setRateDelay(rateDelay);
    dialog.setFeedbackDelay(1);
    dialog.setCancelable(true);
    dialog.setListener(new FeedbackListener() {
      @Override
      public void onExit() {
        calls.add("exit");
      }

      @Override
      public void onFeedbackSent(float rating, String feedback, int mode) {
        // The float rating is concatenated, so a rating of 2 appears as 2.0 in the expected
        // strings.
        calls.add("feedback " + rating + " " + feedback + " " + mode);
      }

      @Override
      public void onPressAgain() {
        calls.add("again");
      }
    });
    ShadowDialog.reset();
    dialog.show();
    Dialog shown = ShadowDialog.getLatestDialog();
    return shown != null && shown.isShowing() ? shown : null;
  }

  @Test
  public void feedbackShowsOnlyAfterLaunchesAndDelay() {
    assertNull(showFeedback(0, 1)); // no launch counted yet
    // Counts the launch that the launch-times setting of 1 requires; the first request above, made
    // before this, showed nothing.
    RatingPrefs.init(activity);
    assertNull(showFeedback(1, 3)); // second request of every third
    assertEquals("[again]", calls.toString()); // exit mode asks for a second press instead
    // The next request with the same rate delay is shown; without exit mode the exit button is
    // expected to be hidden.
    Dialog dialog = showFeedback(0, 3);
    assertEquals(View.GONE, dialog.findViewById(R.id.btn_feedback_exit).getVisibility());
  }

  @Test
  public void lowRatingSendsTheTextAndExitModeExits() {
    RatingPrefs.init(activity);
    Dialog dialog = showFeedback(1, 1);
    EditText text = dialog.findViewById(R.id.et_feedback_text);
    assertEquals(View.GONE, text.getVisibility());
    ((RatingBar) dialog.findViewById(R.id.rb_feedback)).setRating(2f);
    // Setting a low rating from code fires the bar's change listener, and the test expects that to
    // reveal the text field.
    assertEquals(View.VISIBLE, text.getVisibility());
    dialog.findViewById(R.id.btn_feedback_send).performClick();
    assertTrue(calls.isEmpty()); // nothing written yet
    text.setText("Too slow");
    dialog.findViewById(R.id.btn_feedback_send).performClick();
    // The callback receives the rating, the typed text and exit mode 1, and sending closes the
    // dialog.
    assertEquals("[feedback 2.0 Too slow 1]", calls.toString());
    assertFalse(dialog.isShowing());

    // A fresh dialog in exit mode: its exit button adds "exit" as the second entry and must start
    // no activity.
    dialog = showFeedback(1, 1);
    dialog.findViewById(R.id.btn_feedback_exit).performClick();
    assertEquals("exit", calls.get(1));
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void highRatingOpensTheStoreAndThenExitModeAsksToPressAgain() {
    RatingPrefs.init(activity);
    Dialog dialog = showFeedback(0, 1);
    ((RatingBar) dialog.findViewById(R.id.rb_feedback)).setRating(5f);
    // A 5-star rating is expected to start a market intent for this app's own package and to close
    // the dialog without any listener call.
    Intent store = shadowOf(activity).getNextStartedActivity();
    assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
    assertFalse(dialog.isShowing());
    assertTrue(calls.isEmpty());

    // Once the store has been opened, later requests show nothing: exit mode 1 still reports
    // "again", exit mode 0 stays silent.
    assertNull(showFeedback(1, 1));
    assertEquals("[again]", calls.toString());
    assertNull(showFeedback(0, 1));
  }
}
