/*
 * Shows one document file in a full-screen viewer built on the IOffice engine, with a page
 * counter, page indicators, bookmarking, sharing, a go-to-page dialog and a switch between
 * horizontal and vertical page layouts. onCreate reads the file path and page number from the
 * launching intent, records the path in the "my_app" preferences and then calls setupViews, which
 * wires the views and creates an anonymous IOffice whose callbacks refresh the counter and
 * indicators on the UI thread. The "my_app" preferences carry state across the lifecycle: onPause
 * stores the current page under "numberPage", openFileFinish reads it back, and onStop uses
 * "filePathClick" and "isNotifi" to schedule a reminder notification through AlarmManager that
 * reopens the file via SplashScreen. Picking a layout stores it and recreates the activity, and
 * onBackPressed reports RESULT_OK to the caller only after a bookmark tap.
 */
package com.telvilio.app.tool.pdfreader.office.pro.screens;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.facebook.android.gms.ads.m;
import com.telvilio.app.tool.pdfreader.office.pro.R;
import com.telvilio.app.tool.pdfreader.office.pro.consts.Constants;
import com.telvilio.app.tool.pdfreader.office.pro.notifi.NotificationPublisher;
import com.github.florent37.tutoshowcase.TutoShowcase;
import com.kingfisher.easyviewindicator.AnyViewIndicator;
import com.wxiwei.office.IOffice;

import lib.reader.app.utils.AdsManager;
import lib.reader.app.utils.AppInstallChecker;
import lib.reader.app.utils.BookmarkManager;
import lib.reader.app.utils.ResourceUtil;

import java.io.File;
import java.util.ArrayList;

public class ViewFilesActivity extends AppCompatActivity {
    /**
     * Document engine created in setupViews; it stays null until then, which is why onPause checks
     * it before reading the page.
     */
    private IOffice office;
    private String filePath;
    private File file;
    /**
     * Holds the last PendingIntent built by createNotification; each call overwrites it.
     */
    private PendingIntent filePendingIntent;

    private RelativeLayout adsLayout;
    private LinearLayout pageCountLayout;
    private ImageView closeAdsButton, backButton, moreButton, shareButton;
    private TextView currentPageText, totalPageText, titleText;
    private AnyViewIndicator verticalIndicator, horizontalIndicator;
    private RelativeLayout outLayout;

    /**
     * Copied from the "pageNumber" intent extra, defaulting to 0; openFileFinish restores the
     * saved page only when this equals exactly 1.
     */
    private int pageNumber;
    private boolean isReady = false;
    /**
     * Set once the ad layout has slid in, so the slide-in runs at most once per activity instance;
     * isReady must also be true for it to run.
     */
    private boolean isShowAnimation = false;

    private boolean isHorizontal = false;
    private ImageView bookmarkButton;
    /**
     * 0 until the user taps the bookmark button, then 1; onBackPressed turns it into the result
     * code.
     */
    private int isChangedBookMark = 0;
    private LinearLayout bannerAdsLayout;
    /**
     * Channel id and name used when the reminder channel is created on Android O and later.
     */
    String channelId = "my_channel_01";
    CharSequence channelName = "PDF Reader";

    /**
     * Builds the reminder for filePath: the file name becomes the title, the given text becomes
     * the body, and a tap opens SplashScreen with ACTION_VIEW, the absolute path under "fileName"
     * and page 1.
     */
    private Notification createNotification(String title, String filePath) {

        File file = new File(filePath);
        Intent filePathIntent = new Intent(this, SplashScreen.class);
        filePathIntent.setAction(Intent.ACTION_VIEW);
        filePathIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        filePathIntent.putExtra("fileName", file.getAbsolutePath());
        filePathIntent.putExtra("pageNum", 1);
        // Request code 2 with FLAG_UPDATE_CURRENT means a later call updates the extras of the
        // same pending intent instead of adding a second one, so a tap always carries the newest
        // path.
        filePendingIntent = PendingIntent.getActivity(this, 2, filePathIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        int importance;
        // Channels are required from API 26; low importance with a null sound keeps the reminder
        // silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
            mChannel.setSound(null, null);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, channelId);
        notification.setContentTitle(file.getName());
        notification.setContentText(title);
        notification.setSmallIcon(R.mipmap.ic_launcher_app);
        Bitmap icon = null;
        // Extension matching uses case-sensitive endsWith, so "report.PDF" falls through to the
        // text icon; a path that is missing or is a directory gets no large icon at all.
        if (file.isFile()) {
            if (file.getName().endsWith(".pdf")) {
                icon = BitmapFactory.decodeResource(getResources(), R.drawable.mn_pdf, null);
            } else if (file.getName().endsWith(".xls") || file.getName().endsWith(".xlsx")) {
                icon = BitmapFactory.decodeResource(getResources(), R.drawable.mn_excel, null);
            } else if (file.getName().endsWith(".jpg") || file.getName().endsWith(".png") || file.getName().endsWith(".gif")) {
                icon = BitmapFactory.decodeResource(getResources(), R.drawable.mn_img, null);
            } else if (file.getName().endsWith(".ppt") || file.getName().endsWith(".pptx")) {
                icon = BitmapFactory.decodeResource(getResources(), R.drawable.mn_ppt, null);
            } else if (file.getName().endsWith(".doc") || file.getName().endsWith(".docx") || file.getName().endsWith(".docb")) {
                icon = BitmapFactory.decodeResource(getResources(), R.drawable.mn_word, null);
            } else {
                icon = BitmapFactory.decodeResource(getResources(), R.drawable.mn_txt, null);
            }
        } else {
            icon = null;
        }
        // Priority is what older devices use in place of channel importance.
        notification.setPriority(Notification.PRIORITY_DEFAULT);
        notification.setLargeIcon(icon);
        notification.setContentIntent(filePendingIntent);
        // Auto-cancel removes the notification once the user taps it.
        notification.setAutoCancel(true);
        return notification.build();
    }

    /**
     * Wraps the notification in a broadcast to NotificationPublisher with id 1 and fires it delay
     * milliseconds from now on the elapsed-realtime clock, waking the device. Request code 0 with
     * FLAG_UPDATE_CURRENT gives an equal PendingIntent each time, so AlarmManager replaces the
     * earlier alarm and at most one reminder is pending.
     */
    private void scheduleNotification(Notification notification, int delay) {
        Intent notificationIntent = new Intent(this, NotificationPublisher.class);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, 1);
        notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // delay is in milliseconds; onStop passes Constants.timeNoti * 1000, so a timeNoti of 60
        // would fire one minute after the activity stops.
        long futureInMillis = SystemClock.elapsedRealtime() + delay;
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
    }

    /**
     * Must run after setContentView and after filePath and file are set, as onCreate does, because
     * every view is looked up by resource name through ResourceUtil and the file fields drive the
     * theme, title and bookmark state.
     */
    private void setupViews() {
        bookmarkButton = findViewById(ResourceUtil.getId(this, "img_add_bookmark"));


        outLayout = findViewById(ResourceUtil.getId(this, "outlayout"));
        pageCountLayout = findViewById(ResourceUtil.getId(this, "lnl_count_page"));
        // Only the status bar color differs between branches: "pdf", then "ppt"/"pptx", and every
        // other path gets the "word" color; the counter background is the same drawable in all
        // three.
        if (filePath.endsWith("pdf")) {
            pageCountLayout.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(this, "bg_round_word")));
            setStatusBarColor(getResources().getColor(ResourceUtil.getColorId(this, "pdf")));
        } else if (filePath.endsWith("ppt") || filePath.endsWith("pptx")) {
            pageCountLayout.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(this, "bg_round_word")));
            setStatusBarColor(getResources().getColor(ResourceUtil.getColorId(this, "ppt")));
        } else {
            pageCountLayout.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(this, "bg_round_word")));
            setStatusBarColor(getResources().getColor(ResourceUtil.getColorId(this, "word")));
        }

        verticalIndicator = findViewById(ResourceUtil.getId(this, "indicator_vertical"));
        horizontalIndicator = findViewById(ResourceUtil.getId(this, "indicator_horizontal"));

        closeAdsButton = findViewById(ResourceUtil.getId(this, "img_close_ads"));
        moreButton = findViewById(ResourceUtil.getId(this, "img_more"));

        currentPageText = findViewById(ResourceUtil.getId(this, "tv_curent"));
        shareButton = findViewById(ResourceUtil.getId(this, "img_file_view_activity__share"));
        totalPageText = findViewById(ResourceUtil.getId(this, "tv_count"));
        backButton = findViewById(ResourceUtil.getId(this, "btn_back"));
        adsLayout = findViewById(ResourceUtil.getId(this, "rll_ads_native_root"));
        bannerAdsLayout = findViewById(ResourceUtil.getId(this, "lnl_banner_ads"));
        // The banner is requested right away, independent of whether the document has loaded.
        AdsManager.showBanner(this, bannerAdsLayout);
        // The empty listener makes the ad layout clickable, so taps on it are consumed instead of
        // reaching the document view underneath.
        adsLayout.setOnClickListener(v -> {

        });
        titleText = findViewById(ResourceUtil.getId(this, "tv_title"));
        // The title is set only for an existing regular file; otherwise the layout's own text
        // stays.
        if (file != null) {
            if (file.isFile()) {
                titleText.setText(file.getName());
            }
        }
        // Engine callbacks read getView() and getControl() and post their UI changes through
        // runOnUiThread so the views are touched on the main thread whichever thread the engine
        // calls from.
        this.office = new IOffice() {
            @Override
            public void completeLayout() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After layout the counter shows the engine's current index while both
                        // indicators are reset to the first position.
                        currentPageText.setText(getControl().getCurrentViewIndex() + "");
                        totalPageText.setText(getView().getPageCount() + "");
                        verticalIndicator.setItemCount(getView().getPageCount());
                        verticalIndicator.setCurrentPosition(0);
                        horizontalIndicator.setItemCount(getView().getPageCount());
                        horizontalIndicator.setCurrentPosition(0);
                    }
                });
                // The base implementation still runs after the UI update is posted.
                super.completeLayout();
            }

            @Override
            public String getAppName() {
                return "FileView";
            }

            @Override
            public File getTemporaryDirectory() {
                // App-specific external storage is preferred; getExternalFilesDir returns null
                // when it is unavailable, and internal storage is used instead.
                File file = getExternalFilesDir(null);
                if (file != null) {
                    return file;
                } else {
                    return getFilesDir();
                }
            }

            @Override
            public Activity getActivity() {
                return ViewFilesActivity.this;
            }

            // The counter is 1-based and the indicators 0-based, so page 3 maps to indicator
            // position 2. The ad slides in on the last page of a one- or two-page document, or on
            // reaching page 3 of a longer one: a 2-page file shows it on page 2, a 10-page file on
            // page 3, and only when isReady is true and it has not been shown yet.
            @Override
            public boolean isChangePage() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        verticalIndicator.setItemCount(getView().getPageCount());
                        verticalIndicator.setCurrentPosition(getControl().getCurrentViewIndex() - 1);
                        horizontalIndicator.setItemCount(getView().getPageCount());
                        horizontalIndicator.setCurrentPosition(getControl().getCurrentViewIndex() - 1);
                        totalPageText.setText(getView().getPageCount() + "");
                        currentPageText.setText(getControl().getCurrentViewIndex() + "");
                        if (getView().getPageCount() <= 2) {
                            if (getControl().getCurrentViewIndex() == getView().getPageCount()) {
                                if (isReady) {
                                    if (!isShowAnimation) {
                                        isShowAnimation = true;
                                        adsLayout.setVisibility(View.VISIBLE);
                                        adsLayout.startAnimation(AnimationUtils.loadAnimation(ViewFilesActivity.this, ResourceUtil.getAnimId(ViewFilesActivity.this, "anim_from_bottom")));
                                    }
                                }
                            }
                        } else if (getControl().getCurrentViewIndex() == 3) {
                            if (isReady) {
                                if (!isShowAnimation) {
                                    isShowAnimation = true;
                                    adsLayout.setVisibility(View.VISIBLE);
                                    adsLayout.startAnimation(AnimationUtils.loadAnimation(ViewFilesActivity.this, ResourceUtil.getAnimId(ViewFilesActivity.this, "anim_from_bottom")));
                                }
                            }
                        }
                    }
                });
                // The base result is returned so the engine's own page-change handling is
                // unchanged.
                return super.isChangePage();
            }

            @Override
            public void openFileFinish() {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.CENTER_HORIZONTAL);
                outLayout.setGravity(Gravity.CENTER);
                getView().setZoom(1.0f, false);
                outLayout.addView(getView(), params);
                BookmarkManager bookmarkManager = new BookmarkManager(ViewFilesActivity.this);
                bookmarkManager.addRecentFile(ViewFilesActivity.this, file);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        verticalIndicator.setItemCount(getView().getPageCount());
                        verticalIndicator.setCurrentPosition(0);
                        horizontalIndicator.setItemCount(getView().getPageCount());
                        horizontalIndicator.setCurrentPosition(0);
                        totalPageText.setText(getView().getPageCount() + "");
                        currentPageText.setText(getControl().getCurrentViewIndex() + "");
                    }
                });
                // cài ấn lần đầu tiên
                if (!tutorialHelper.isTutorialShown(ViewFilesActivity.this)) {
                    TutoShowcase.from(ViewFilesActivity.this).setListener(new TutoShowcase.Listener() {
                        @Override
                        public void onDismissed() {
                            tutorialHelper.setTutorialShown(ViewFilesActivity.this);
                        }
                    }).setContentView(ResourceUtil.getLayoutId(ViewFilesActivity.this, "tuto_showcase"))
                            .on(outLayout)
                            .displaySwipableLeft()
                            .delayed(500)
                            .animated(true)
                            .show();
                }
                // savedPage is the 1-based page onPause stored, default 1; setCurrentIndex is
                // 0-based, so a saved 5 becomes index 4. The key is shared by all files, so it
                // holds the page of whichever document was last paused.
                int savedPage = ViewFilesActivity.this.getSharedPreferences("my_app", MODE_PRIVATE).getInt("numberPage", 1);
                if (pageNumber == 1) {
                    if (savedPage > 1) {
                        office.getView().setCurrentIndex(savedPage - 1);
                        currentPageText.setText(office.getControl().getCurrentViewIndex() + "");
                    }
                }
            }
        };
        // The stored horizontal preference picks the page layout before openFile runs: 0 when
        // horizontal, 1 otherwise. isHorizontal mirrors the same flag.
        if (AppInstallChecker.isHorizontalMode(this)) {
            office.setPageLayout((byte) 0);
            isHorizontal = true;
        } else {
            office.setPageLayout((byte) 1);
            isHorizontal = false;
        }

        // The indicators start hidden; the callbacks only update their counts and positions.
        horizontalIndicator.setVisibility(View.GONE);
        verticalIndicator.setVisibility(View.GONE);
        // Callbacks fired by openFile use the views found above, so those lookups must come first.
        this.office.openFile(filePath);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed may only close a visible ad overlay instead of leaving; the exit
                // animation is applied either way.
                onBackPressed();
                overridePendingTransition(ResourceUtil.getAnimId(ViewFilesActivity.this, "no_animation"), ResourceUtil.getAnimId(ViewFilesActivity.this, "slide_down"));
            }
        });
        closeAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding leaves isShowAnimation true, so the ad does not slide in again during
                // this instance.
                adsLayout.setVisibility(View.GONE);
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // handle click button share
                shareButton.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intentShare = new Intent(Intent.ACTION_SEND);
                            // The wildcard type lets the chooser list any app that accepts a
                            // stream.
                            intentShare.setType("*/*");
                            Uri uri;
                            try {
                                File file = new File(filePath);
                                // A content URI from the app's FileProvider authority is tried
                                // first; if getUriForFile throws, for example because the path
                                // lies outside the provider's configured roots, a plain file URI
                                // is used instead.
                                uri = FileProvider.getUriForFile(
                                        ViewFilesActivity.this,
                                        "com.telvilio.app.tool.pdfreader.office.pro.provider",
                                        file);
                            } catch (Exception e) {
                                uri = Uri.fromFile(new File(filePath));
                            }
                            intentShare.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(Intent.createChooser(intentShare, "Share Document!"));
                            shareButton.setEnabled(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            shareButton.setEnabled(true);
                        }
                    }
                }, 1500);
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // inflate the layout of the popup window
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                // The popup layout is inflated without a parent, so its size comes from the
                // PopupWindow's wrap_content values.
                View popupView = inflater.inflate(ResourceUtil.getLayoutId(ViewFilesActivity.this, "popup_file_view"), null);

                // Despite its id, this row opens the go-to-page dialog.
                LinearLayout goToPageRow = popupView.findViewById(ResourceUtil.getId(ViewFilesActivity.this, "lnl_share"));
                LinearLayout verticalRow = popupView.findViewById(ResourceUtil.getId(ViewFilesActivity.this, "lnl_vertival"));
                LinearLayout horizontalRow = popupView.findViewById(ResourceUtil.getId(ViewFilesActivity.this, "lnl_horizontal"));

                final PopupWindow window = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, true);
                window.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 0, 0);
                // Touches that reach the popup's root without being consumed by a row also dismiss
                // it.
                popupView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        window.dismiss();
                        return true;
                    }
                });
                goToPageRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                        final Dialog dialog = new Dialog(ViewFilesActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_gotopage);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setCancelable(true);
                        final EditText edt_number = dialog.findViewById(R.id.edt_dialog_number);
                        edt_number.requestFocus();
                        showKeyboard(edt_number);
                        // The keyboard Done action and the Go button apply the same check: empty
                        // input shows a prompt, 0 or a number above the page count shows "Page not
                        // exist!", and anything else is converted from 1-based to 0-based, so 4 in
                        // a 10-page file calls setCurrentIndex(3). Non-numeric or overflowing text
                        // makes parseInt throw, the exception is swallowed and the dialog stays
                        // open.
                        edt_number.setOnEditorActionListener((textView, actionId, event) -> {
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                try {
                                    if (edt_number.getText().toString().isEmpty()) {
                                        Toast.makeText(ViewFilesActivity.this, "Please input page number!", Toast.LENGTH_SHORT).show();
                                    } else if (Integer.parseInt(edt_number.getText().toString()) > office.getView().getPageCount()) {
                                        Toast.makeText(ViewFilesActivity.this, "Page not exist!", Toast.LENGTH_SHORT).show();
                                    } else if (Integer.parseInt(edt_number.getText().toString()) == 0) {
                                        Toast.makeText(ViewFilesActivity.this, "Page not exist!", Toast.LENGTH_SHORT).show();
                                    } else {
                                        office.getView().setCurrentIndex(Integer.parseInt(edt_number.getText().toString()) - 1);
                                        currentPageText.setText(office.getControl().getCurrentViewIndex() + "");
                                        hideKeyboard(edt_number);
                                        dialog.dismiss();
                                    }
                                } catch (Exception e) {
                                }
                            }
                            // Returning false leaves the editor's default handling of the action
                            // in place.
                            return false;
                        });
                        Button btn_dialog_go = dialog.findViewById(R.id.btn_dialog_go);
                        btn_dialog_go.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (edt_number.getText().toString().isEmpty()) {
                                        Toast.makeText(ViewFilesActivity.this, "Please input page number!", Toast.LENGTH_SHORT).show();
                                    } else if (Integer.parseInt(edt_number.getText().toString()) > office.getView().getPageCount()) {
                                        Toast.makeText(ViewFilesActivity.this, "Page not exist!", Toast.LENGTH_SHORT).show();
                                    } else if (Integer.parseInt(edt_number.getText().toString()) == 0) {
                                        Toast.makeText(ViewFilesActivity.this, "Page not exist!", Toast.LENGTH_SHORT).show();
                                    } else {
                                        office.getView().setCurrentIndex(Integer.parseInt(edt_number.getText().toString()) - 1);
                                        currentPageText.setText(office.getControl().getCurrentViewIndex() + "");
                                        hideKeyboard(edt_number);
                                        dialog.dismiss();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });

                        dialog.show();
                    }
                });
                verticalRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The choice is persisted and recreate() builds a new instance, whose
                        // setupViews reads the preference again and reopens the file; instance
                        // fields such as isChangedBookMark start over there.
                        AppInstallChecker.setHorizontalMode(ViewFilesActivity.this, false);
                        recreate();
                    }
                });
                horizontalRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppInstallChecker.setHorizontalMode(ViewFilesActivity.this, true);
                        recreate();
                    }
                });
            }
        });

        // Drawable level 2 marks a bookmarked file and 1 an unmarked one; paths are compared as
        // absolute strings and any match counts. If getBookmarks returns null, the level from the
        // layout is kept.
        BookmarkManager bookmarkManager = new BookmarkManager(this);
        ArrayList<File> bookmarkList = bookmarkManager.getBookmarks(this);
        if (bookmarkList != null) {
            int checkInt = 0;
            for (int i = 0; i < bookmarkList.size(); i++) {
                if (file.getAbsolutePath().equals(bookmarkList.get(i).getAbsolutePath())) {
                    checkInt++;
                }
            }
            if (checkInt > 0) {
                bookmarkButton.setImageLevel(2);
            } else {
                bookmarkButton.setImageLevel(1);
            }
        }
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads the current drawable level rather than a separate field and
                // updates the stored bookmarks at once.
                if (bookmarkButton.getDrawable().getLevel() == 2) {
                    bookmarkButton.setImageLevel(1);
                    bookmarkManager.removeBookmark(ViewFilesActivity.this, file);
                } else {
                    bookmarkButton.setImageLevel(2);
                    bookmarkManager.addBookmark(ViewFilesActivity.this, file);
                }
                // Any tap sets the flag, so adding and then removing a bookmark still returns
                // RESULT_OK.
                isChangedBookMark = 1;
            }
        });
    }

    /**
     * Uses the edit text's window token, so it works for the keyboard opened over the go-to-page
     * dialog.
     */
    public void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Status bar coloring needs API 21; on older devices the call does nothing.
     */
    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    public void showKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }
    }

    /**
     * Initialized at construction, so it is ready before openFileFinish can run.
     */
    private AppInstallChecker tutorialHelper = new AppInstallChecker();

    @Override
    public void onBackPressed() {
        // The first back press closes a visible ad overlay; only a press with no overlay finishes
        // the activity and sets the result.
        if (adsLayout.getVisibility() == View.VISIBLE) {
            adsLayout.setVisibility(View.GONE);
        } else {
            this.setResult(isChangedBookMark == 0 ? RESULT_CANCELED : RESULT_OK);
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m.loadAds(this);
        setContentView(ResourceUtil.getLayoutId(this, "activity_file_view"));

        // The "filepath" extra must be present, since new File(null) throws; pageNumber defaults
        // to 0 when absent.
        this.filePath = getIntent().getStringExtra("filepath");
        this.pageNumber = getIntent().getIntExtra("pageNumber", 0);
        file = new File(filePath);
        SharedPreferences sharedPreferences = getSharedPreferences("my_app", MODE_PRIVATE);
        // commit writes synchronously; each opened document overwrites this path, so the reminder
        // in onStop points to the most recently opened file.
        sharedPreferences.edit().putString("filePathClick", file.getAbsolutePath()).commit();

        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdsManager.pauseAds();
        if (file.getName() != null) {
            try {
                // Any exception while reading the engine's page is logged and the previously
                // stored page is kept.
                if (this.office != null) {
                    SharedPreferences sharedPreferences = getSharedPreferences("my_app", MODE_PRIVATE);
                    // The stored value is the engine's 1-based current index, which openFileFinish
                    // converts back to 0-based.
                    sharedPreferences.edit().putInt("numberPage", this.office.getControl().getCurrentViewIndex()).commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the ads that onPause paused.
        AdsManager.resumeAds();

    }

    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferences sharedPreferences = getSharedPreferences("my_app", MODE_PRIVATE);
        // Reminders default to on; every stop with a non-empty stored path schedules one,
        // replacing any reminder still pending.
        if (sharedPreferences.getBoolean("isNotifi", true)) {
            String pathFields = sharedPreferences.getString("filePathClick", null);
            if (pathFields != null) {
                if (pathFields.length() > 0) {
                    Notification notification = createNotification("There is a document you have not finished reading, click to continue reading!", pathFields);
                    // The delay is Constants.timeNoti seconds converted to milliseconds.
                    scheduleNotification(notification, Constants.timeNoti * 1000);
                }
            }
        }
    }
}
