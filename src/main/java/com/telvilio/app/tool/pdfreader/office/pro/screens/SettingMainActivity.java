/*
 * Settings screen that holds a persisted notification switch and handles taps on the rate, share,
 * what's new, donate, contact and privacy rows. onCreate inflates the layout and wires the switch,
 * and onClick dispatches each row tap by view id after logging an analytics event. Both feedback
 * paths, the rating dialog and the contact dialog, build the same kind of email: the app name as
 * the subject, and the user's text followed by the app version as the body. Turning notifications
 * off writes the preference and asks MainActivity to cancel them.
 */
package com.telvilio.app.tool.pdfreader.office.pro.screens;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.facebook.android.gms.ads.m;
import com.telvilio.app.tool.pdfreader.office.pro.R;

import lib.rating.view.dialog.FeedbackDialog;
import lib.rating.view.dialog.FeedbackListener;
import lib.reader.app.utils.Analytics;
import lib.reader.app.utils.ResourceUtil;

public class SettingMainActivity extends AppCompatActivity implements View.OnClickListener {
    private SwitchCompat notificationSwitch;
    /**
     * Mirrors the stored "isNotifi" preference; it is read in initNotificationSwitch and updated
     * on every switch change.
     */
    private boolean notificationEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m.loadAds(this);
        setContentView(R.layout.activity_setting_main);
        initNotificationSwitch();
    }

    /**
     * Passes the four numbers straight to FeedbackDialog; exiting the dialog finishes this
     * activity, and sent feedback opens an email.
     */
    private void showRatingDialog(int launchTimes, int rateDelay, int feedbackDelay, int exitMode) {
        final FeedbackDialog feedbackDialog = FeedbackDialog.with(this);
        feedbackDialog.setExitMode(exitMode);
        feedbackDialog.setLaunchTimes(launchTimes);
        feedbackDialog.setRateDelay(rateDelay);
        feedbackDialog.setFeedbackDelay(feedbackDelay);
        feedbackDialog.setCancelable(true);
        feedbackDialog.setListener(new FeedbackListener() {
            @Override
            public void onExit() {
                finish();
            }

            @Override
            public void onFeedbackSent(float ratingValue, String message, int otherFeedback) {
                try {
                    Uri u = Uri.parse("mailto:" + "support@mail.example");
                    // ACTION_SENDTO with a mailto Uri limits the handlers to email apps.
                    Intent i = new Intent(Intent.ACTION_SENDTO, u);
                    i.putExtra(Intent.EXTRA_SUBJECT,
                            getResources().getString(ResourceUtil.getStringId(SettingMainActivity.this, "app_name")));
                    // If the package lookup fails, the version part of the body stays empty.
                    String versionName = "";
                    try {
                        versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The body is the user's message, a blank line, then the app_version label, a
                    // colon and the version name.
                    String content = message + "\n\n" + getResources().getString(ResourceUtil.getStringId(SettingMainActivity.this, "app_version")) + ": " + versionName + " : \n\n";
                    i.putExtra(Intent.EXTRA_TEXT, content);
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only an otherFeedback value of 1 closes this screen after the email is launched.
                if (otherFeedback == 1) {
                    finish();
                }
            }

            @Override
            public void onPressAgain() {
                Toast.makeText(getBaseContext(), getResources().getString(ResourceUtil.getStringId(SettingMainActivity.this, "press_again")), Toast.LENGTH_SHORT).show();
            }
        });
        feedbackDialog.show();
    }

    /**
     * The dialog spans the full width, and its window background is transparent so that only the
     * layout's own drawing shows.
     */
    private void showContactDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_contact_us);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView denyBtn = dialog.findViewById(R.id.tvFeedbackDeny);
        final EditText etFeedback = dialog.findViewById(R.id.etFeedback);
        Button submitBtn = dialog.findViewById(R.id.tvFeedbackSubmit);

        denyBtn.setOnClickListener(view -> dialog.dismiss());

        submitBtn.setOnClickListener(view -> {
            // Only non-empty text dismisses the dialog and opens the email; empty text shows a
            // toast and leaves the dialog open.
            if (etFeedback.getText() != null && etFeedback.getText().length() > 0) {
                dialog.dismiss();
                try {
                    Uri u = Uri.parse("mailto:" + "support@mail.example");
                    Intent i = new Intent(Intent.ACTION_SENDTO, u);
                    i.putExtra(Intent.EXTRA_SUBJECT,
                            getResources().getString(ResourceUtil.getStringId(SettingMainActivity.this, "app_name")));
                    String versionName = "";

                    try {
                        versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    String content = etFeedback.getText().toString() + "\n\n" + getResources().getString(ResourceUtil.getStringId(SettingMainActivity.this, "app_version")) + ": " + versionName + " : \n\n";
                    i.putExtra(Intent.EXTRA_TEXT, content);
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(SettingMainActivity.this, getResources().getString(R.string.plz_write), Toast.LENGTH_LONG).show();
            }
        });

        dialog.show();
    }

    /**
     * The stored value defaults to true, so notifications count as enabled until the user turns
     * them off.
     */
    private void initNotificationSwitch() {
        notificationSwitch = findViewById(R.id.swt_notification);
        SharedPreferences settings = getSharedPreferences("my_app", MODE_PRIVATE);
        notificationEnabled = settings.getBoolean("isNotifi", true);
        // The checked state is set before the listener is attached, so this initial value is
        // neither written back nor able to cancel notifications.
        if (notificationEnabled) {
            notificationSwitch.setChecked(true);
        } else {
            notificationSwitch.setChecked(false);
        }

        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                notificationEnabled = isChecked;
                SharedPreferences settings = getSharedPreferences("my_app", MODE_PRIVATE);
                // commit writes the value synchronously before the cancel step below.
                settings.edit().putBoolean("isNotifi", notificationEnabled).commit();
                // Switching off also cancels notifications through MainActivity; any exception
                // from that call is swallowed.
                if (!notificationEnabled) {
                    try {
                        MainActivity.cancelNotifications();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.lnl_rate_app:
                Analytics.getInstance(this).logEvent("click_rate_app");
                // Opens the rating dialog with launch times, rate delay and feedback delay all set
                // to 1 and exit mode 0.
                showRatingDialog(1, 1, 1, 0);
                break;

            case R.id.lnl_share_app:
                Analytics.getInstance(this).logEvent("click_share_app");
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                // The chooser is started only if some app can receive plain text; otherwise the
                // tap does nothing after the analytics event.
                if (sendIntent.resolveActivity(getPackageManager()) != null) {
                    intent = Intent.createChooser(sendIntent, "Share app");
                    startActivity(intent);
                }
                break;
            case R.id.lnl_what_new:
                Analytics.getInstance(this).logEvent("click_what_new");
                // A one-off dialog with a transparent window background that shows the what's-new
                // layout and can be cancelled.
                Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_what_new);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(true);
                dialog.show();
                break;
            case R.id.lnl_donate_us:
                Analytics.getInstance(this).logEvent("click_donate_setting");
                intent = new Intent(SettingMainActivity.this, DonateActivity.class);
                startActivity(intent);
                break;
            case R.id.lnl_contact_us:
                Analytics.getInstance(this).logEvent("click_contact_us");
                showContactDialog();
                break;
            case R.id.lnl_privacy:
                Analytics.getInstance(this).logEvent("click_privacy");
                // With no app able to open the page, ActivityNotFoundException is caught and a
                // toast asks for a browser.
                try {
                    startActivity(
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://policy.example/privacy")));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "No application can handle this request. Please install a webbrowser", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                break;

        }
    }
}
