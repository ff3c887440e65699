/*
 * Robolectric tests of the settings screen. setUp starts the app, clicks the settings button in
 * the DocumentFragment's view and launches the activity that click asked for, so every test begins
 * on a fresh SettingMainActivity. Rows that open another app or screen are checked through tap,
 * which returns the next intent the settings activity started. Rows that only open a dialog are
 * checked through the latest dialog or toast that Robolectric's shadows recorded.
 */
package com.telvilio.app.tool.pdfreader.office.pro.screens;

import static com.telvilio.app.tool.pdfreader.office.pro.Launcher.fragment;
import static com.telvilio.app.tool.pdfreader.office.pro.Launcher.idle;
import static com.telvilio.app.tool.pdfreader.office.pro.Launcher.start;
import static com.telvilio.app.tool.pdfreader.office.pro.Launcher.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvilio.app.tool.pdfreader.office.pro.R;

import lib.reader.app.fragments.DocumentFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, opened from the main screen's settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
  /**
   * Set anew by setUp before every test. All view lookups, preference reads and started-intent
   * reads go through this activity.
   */
  private Activity settings;

  @Before
  public void setUp() throws Exception {
    Activity main = startApp(false).get();
    fragment(main, DocumentFragment.class).getView().findViewById(R.id.btn_settings).performClick();
    // The click only records an intent on the main activity's shadow, so start has to launch it
    // for a settings activity to exist. The instanceof check stops setUp early if the button
    // opened some other screen.
    settings = start(shadowOf(main).getNextStartedActivity()).get();
    assertTrue(settings instanceof SettingMainActivity);
  }

  /**
   * Returns null when the row started no activity, as with rows that only show a dialog; those
   * tests ignore the result. Each read removes the intent it returns, so a later call sees only
   * intents started after it.
   */
  private Intent tap(int row) {
    settings.findViewById(row).performClick();
    // Runs the work the click posted before the started intent is read, so work the click only
    // queued is still counted.
    idle(0);
    return shadowOf(settings).getNextStartedActivity();
  }

  @Test
  public void notificationSwitchIsStored() {
    CompoundButton toggle = settings.findViewById(R.id.swt_notification);
    // The switch starts checked, so the first click must store false and the second must store
    // true.
    assertTrue(toggle.isChecked());
    toggle.performClick();
    // The default passed here is true, so only a stored false makes this pass, not a missing key.
    assertFalse(settings.getSharedPreferences("my_app", 0).getBoolean("isNotifi", true));
    toggle.performClick();
    // The default is now false, so only a stored true passes.
    assertTrue(settings.getSharedPreferences("my_app", 0).getBoolean("isNotifi", false));
  }

  @Test
  public void contactRefusesAnEmptyTextAndMailsAFilledOne() {
    // The returned intent is ignored because this row opens a feedback dialog, not an activity.
    tap(R.id.lnl_contact_us);
    Dialog dialog = ShadowDialog.getLatestDialog();
    // Submitting with the field still empty must only show a toast and leave the dialog open.
    dialog.findViewById(R.id.tvFeedbackSubmit).performClick();
    assertEquals("Please write your feedback first", ShadowToast.getTextOfLatestToast());
    assertTrue(dialog.isShowing());
    ((EditText) dialog.findViewById(R.id.etFeedback)).setText("Pages load slowly");
    dialog.findViewById(R.id.tvFeedbackSubmit).performClick();
    assertFalse(dialog.isShowing());
    // The mail intent is recorded on the settings activity, not on the dialog.
    Intent mail = shadowOf(settings).getNextStartedActivity();
    assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    assertEquals("mailto:support@mail.example", mail.getDataString());
    // The exact extra is the typed feedback, two newlines, then an app-version line. Any change to
    // that format breaks this check.
    assertEquals("Pages load slowly\n\nApp version: 1.3.5 : \n\n", mail.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void shareAppOffersTheStoreLink() {
    // Registers one handler for plain-text ACTION_SEND in the shadow package manager, so a share
    // of that type resolves to at least one target.
    ResolveInfo sharer = new ResolveInfo();
    sharer.activityInfo = new ActivityInfo();
    sharer.activityInfo.packageName = "org.example.share";
    sharer.activityInfo.name = "org.example.share.Share";
    Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
    shadowOf(settings.getPackageManager()).addResolveInfoForIntent(send, sharer);
    // The row wraps its send in a chooser, so the store link is read from the inner intent under
    // EXTRA_INTENT.
    Intent chooser = tap(R.id.lnl_share_app);
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("https://play.google.com/store/apps/details?id=com.telvilio.app.tool.pdfreader.office.pro",
        shared.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void whatsNewShowsItsDialog() {
    tap(R.id.lnl_what_new);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    // The what's-new string resource must be among the texts Launcher.texts gathers from the
    // dialog's decor view.
    assertTrue(com.telvilio.app.tool.pdfreader.office.pro.Launcher.texts(
        ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(settings.getString(R.string.main_what_new_text)));
  }

  @Test
  public void donateShowsTheUnpaidAnswer() throws Exception {
    // tap yields the donate intent, and start turns it into a running activity.
    Activity donate = start(tap(R.id.lnl_donate_us)).get();
    assertTrue(donate instanceof DonateActivity);
    LinearLayout list = donate.findViewById(R.id.lnl_donate);
    // Clicks the second child of the donate list. The status text must then show the not-completed
    // message with the error code exactly as written.
    list.getChildAt(1).performClick();
    idle(0);
    assertEquals("Donation not completed (error 3)", ((TextView) donate.findViewById(R.id.txt_donate_status)).getText().toString());
  }

  @Test
  public void privacyOpensThePolicyPage() {
    // The privacy row starts a VIEW intent whose data is the policy page address.
    Intent page = tap(R.id.lnl_privacy);
    assertEquals(Intent.ACTION_VIEW, page.getAction());
    assertEquals("https://policy.example/privacy", page.getDataString());
  }

  @Test
  public void rateShowsTheRatingDialog() {
    tap(R.id.lnl_rate_app);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    // The rating dialog is recognised by its rb_feedback view rather than by any text.
    assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rb_feedback));
  }
}
