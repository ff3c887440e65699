/*
 * Runs the app's main screen, where seven fragments share one container and are swapped with show
 * and hide transactions driven by a four-tab bar and tool callbacks; currentTab records which one
 * is visible. Fragment, dialog and billing callbacks come into this activity, which stores the
 * chosen file in selectedFile and often acts on it later, once an interstitial ad reports back
 * through the AdsManager listener set up in setupAds. File lists live in FileStore's static lists,
 * which loadDocuments fills once storage permission is granted. Results from the viewer, scanner,
 * merge and settings screens return through onActivityResult by request code, which also paces the
 * rating, promo and remove-ads dialogs with counters kept in the "my_app" preferences. Billing
 * callbacks decide whether ads stay on, and onStop schedules reminder notifications through
 * AlarmManager.
 */
package com.telvilio.app.tool.pdfreader.office.pro.screens;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.compat.Config;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.FragmentTransaction;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.flurry.android.FlurryAgent;
import com.telvilio.app.tool.pdfreader.office.pro.R;
import com.telvilio.app.tool.pdfreader.office.pro.consts.Constants;
import com.telvilio.app.tool.pdfreader.office.pro.eathan.AppInitializer;
import com.telvilio.app.tool.pdfreader.office.pro.notifi.NotificationPublisher;
import com.telvilio.app.tool.pdfreader.office.pro.pdf_scanner.FileItem;
import com.telvilio.app.tool.pdfreader.office.pro.pdf_scanner.ScanHomeFragment;
import com.telvilio.app.tool.pdfreader.office.pro.scanner_pdf.ScannerMainActivity;
import com.github.angads25.filepicker.controller.DialogSelectionListener;

import lib.rating.view.dialog.FeedbackDialog;
import lib.rating.view.dialog.FeedbackListener;
import lib.reader.app.dialogs.RatingDialog;
import lib.reader.app.dialogs.RatingPrefs;
import lib.reader.app.dialogs.UpdateDialog;
import lib.reader.app.fragments.DocumentFragment;
import lib.reader.app.fragments.FileManagerFragment;
import lib.reader.app.fragments.MoreAppsFragment;
import lib.reader.app.fragments.SearchFragment;
import lib.reader.app.fragments.TabFragmentL;
import lib.reader.app.fragments.ToolsetFragment;
import lib.reader.app.listeners.DeleteDialogListener;
import lib.reader.app.listeners.FileActionListener;
import lib.reader.app.listeners.ListActionListener;
import lib.reader.app.listeners.RemoveAdsListener;
import lib.reader.app.utils.AdsManager;
import lib.reader.app.utils.Analytics;
import lib.reader.app.utils.AppInstallChecker;
import lib.reader.app.utils.BookmarkManager;
import lib.reader.app.utils.FileStore;
import lib.reader.app.utils.ResourceUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Implements the listener interfaces of its fragments, dialogs and billing library, so each such
 * callback runs here and works on the shared selectedFile and fragment fields.
 */
public class MainActivity
    extends AppCompatActivity
    implements FileActionListener,
    View.OnClickListener,
    DialogSelectionListener,
    DeleteDialogListener,
    ScanHomeFragment.OnPdfCreatedListener,
    ListActionListener,
    UpdateDialog.UpdateListener,
    BillingProcessor.IBillingHandler,
    DocumentFragment.DocumentListener,
    RemoveAdsListener {
  /**
   * Static so that cancelNotifications can reach the alarms without an instance. Each schedule
   * method overwrites its own pair of fields, and both stay null until the first schedule in this
   * process.
   */
  public static AlarmManager reminderAlarm;
  public static AlarmManager unreadAlarm;
  public static PendingIntent reminderIntent;
  public static PendingIntent unreadIntent;
  /**
   * Request code for the in-app runtime permission prompt; onRequestPermissionsResult acts only on
   * this value.
   */
  private int permissionRequestCode = 123;
  /**
   * Holds the FileStore loading subscription so that onDestroy can dispose it.
   */
  private CompositeDisposable disposables = new CompositeDisposable();
  private BillingProcessor billingProcessor;
  private String licenseKey;
  private ArrayList<FileItem> recentFiles = new ArrayList<>();
  /**
   * Count of returns from a viewer (request code 998), persisted as number_show. Its parity
   * decides whether the promo dialog is offered.
   */
  private int numberShow = 0;
  /**
   * 1 for a forced update and 2 for an optional one; onUpdateClicked finishes the activity only
   * when it is 1.
   */
  private int updateMode;
  private String countryName;
  private String countryCode;
  /**
   * Written by fetchIpCountry on a worker thread and read on the main thread. volatile makes the
   * written value visible there, and the field stays null until a fetch succeeds.
   */
  private volatile String ipCountry;
  /**
   * Mirrors the is_show_ads preference; onActivityResult offers the remove-ads dialog only while
   * it is true.
   */
  private boolean showAds = true;
  private BookmarkManager bookmarkManager;
  /**
   * Time of the last back press that showed the rate dialog. Because it starts at 0, the first
   * press cannot exit directly.
   */
  private long lastBackPressTime;

  // UI Components
  private LinearLayout tabDocumentLayout, tabToolsetLayout, tabOfficeLayout, tabSearchLayout,extraLayout;
  private ImageView tabDocumentIcon, tabToolsetIcon, tabOfficeIcon, tabSearchIcon,extraIcon;
  private TextView tabDocumentText, tabToolsetText, tabOfficeText, tabSearchText,extraText;

  // Fragments
  private ToolsetFragment toolsetFragment;
  private TabFragmentL officeFragment;
  private FileManagerFragment fileManagerFragment;
  private ScanHomeFragment createPdfFragment;
  private MoreAppsFragment moreAppsFragment;
  private DocumentFragment documentFragment;
  private SearchFragment searchFragment;
  private File rootDirectory;

  /**
   * Index of the visible fragment: 0 document, 1 toolset, 2 office, 3 more apps, 4 search, 5 file
   * manager, 6 create PDF. The tab methods read it to pick an animation pair before they overwrite
   * it.
   */
  int currentTab = 0;

  /**
   * Set to 1 when the remove-ads dialog opens during an onActivityResult pass, and by the
   * remove-ads and promo paths. In the 998 branch it stops the rate dialog, and the promo without
   * isShowVN, from opening on top.
   */
  private int adShownFlag = 0;

  /**
   * Cancels both alarms. Any exception from the alarm service is swallowed, so callers need no
   * handling.
   */
  public static void cancelNotifications() {
    // The fields are static and filled by the schedule methods. Before its first schedule each is
    // null and its cancel is skipped.
    try {
      if (reminderAlarm != null) reminderAlarm.cancel(reminderIntent);
      if (unreadAlarm != null) unreadAlarm.cancel(unreadIntent);
    } catch (Exception e) {
    }
  }

  /**
   * Stores the ad choice, then starts AdsManager with a listener that turns ad actions into app
   * actions. commit writes the preference synchronously, so it is on disk before the ad load
   * begins.
   */
  private void setupAds(boolean enabled) {
    showAds = enabled;
    SharedPreferences prefs = getSharedPreferences("my_app", 0);
    prefs.edit().putBoolean("is_show_ads", enabled).commit();

    AdsManager.loadAds(
        this,
        enabled,
        new AdsManager.AdsListener() {
          @Override
          public void onAdsReady() {
          }

          @Override
          public void onAdsClosed() {
          }

          // Runs the action that was waiting behind an interstitial. The string tag given to
          // AdsManager.showInterstitial comes back here; an unknown tag leaves actionCode at -1
          // and matches no case.
          @Override
          public void onAdAction(Activity activity, String actionType, boolean showAds) {
            int actionCode = -1;
            switch (actionType) {
              case "click_file":
                actionCode = 0;
                break;
              case "filter_pdf":
                actionCode = 1;
                break;
              case "scanner_finish":
                actionCode = 2;
                break;
              case "create_pdf_finish":
                actionCode = 3;
                break;
            }
            switch (actionCode) {
              // click_file: onFileClick stored selectedFile before showing the ad, so selectedFile
              // must still hold the clicked file here.
              case 0:
                openSelectedFile();
                AdsManager.markAdShown(activity, "click_file");
                break;
              case 1:
                if (activity != null && activity instanceof MergePDFActivity) {
                  ((MergePDFActivity) activity).returnResult();
                }
                break;
              case 2:
                if (activity != null && activity instanceof ScannerMainActivity) {
                  ((ScannerMainActivity) activity).finishScanning();
                }
                break;
              // create_pdf_finish: onPdfFileCreated set selectedFile. The file goes to the front
              // of the unread and recent lists and into both fragments that show files.
              case 3:
                FileStore.unreadFiles.add(0, selectedFile);
                FileStore.recentFiles.add(0, selectedFile);
                if (MainActivity.this.documentFragment != null) {
                  MainActivity.this.documentFragment.insertFile(MainActivity.this.selectedFile);
                }
                if (MainActivity.this.officeFragment != null) {
                  MainActivity.this.officeFragment.insertFile(MainActivity.this.selectedFile);
                }
                break;
            }
          }

          @Override
          public void onUpdateInfo(AdsManager.UpdateInfo info) {
            // Local threshold. A remote version code of 1357 or more with status 1 opens the
            // dialog; 1356 or less, or any other status, shows nothing.
            int codeVersionMyApp = 1356;

            if (info.getVersionCode() > codeVersionMyApp) {
              if (info.getStatus() == 1) {
                UpdateDialog dialog = new UpdateDialog(MainActivity.this);
                dialog.setInfo(info);
                dialog.setUpdateListener(MainActivity.this);
                // A forced update maps to type 1 and an optional one to 2. updateMode keeps the
                // same value for onUpdateClicked.
                int updateType = info.isForceUpdate() ? 1 : 2;
                dialog.setUpdateType(updateType);
                updateMode = updateType;
                dialog.setMessage(info.getMessage());
                dialog.show();
              }
            }
          }

          @Override
          public void onMoreAppsLoaded(ArrayList<AdsManager.AdItem> moreApps) {
            // Saves every received app, then reads the stored list back and removes each app
            // already installed on the device.
            for (int i = 0; i < moreApps.size(); ++i) {
              bookmarkManager.saveMoreApp(MainActivity.this, moreApps.get(i), false);
            }
            ArrayList<AdsManager.AdItem> moreAppNoInstall =
                bookmarkManager.getMoreApps(MainActivity.this);

            if (moreAppNoInstall != null && moreAppNoInstall.size() > 0) {
              for (int i = 0; i < moreAppNoInstall.size(); i++) {
                String keyApp = moreAppNoInstall.get(i).getPackageName();
                if (AppInstallChecker.isInstalled(keyApp, MainActivity.this)) {
                  bookmarkManager.removeInstalledApp(MainActivity.this, moreAppNoInstall.get(i));
                }
              }
            }
            // moreAppList is replaced only when the stored list still has entries. If all of them
            // were installed, the earlier contents are kept. getMoreApps is read again for each
            // check.
            if (bookmarkManager.getMoreApps(MainActivity.this) != null
                && bookmarkManager.getMoreApps(MainActivity.this).size() > 0) {
              // Clear old list and add new applist if find
              MainActivity.this.moreAppList.clear();
              MainActivity.this.moreAppList.addAll(bookmarkManager.getMoreApps(MainActivity.this));
            }
          }
        });
    if (!enabled) {
      AdsManager.setAdsDisabled(this, true);
    } else {
      AdsManager.setAdsDisabled(this, false);
    }
  }

  /**
   * Set by onFileClick, onScannerClicked and onMergeClicked before leaving for another screen, and
   * cleared at the end of onActivityResult. While it is set, onStop skips the unfinished-file
   * reminder.
   */
  boolean skipNotifications = false;

  /**
   * Reminders are scheduled on every stop, including when another screen of this app is opened;
   * each new schedule replaces the pending alarm of the same kind.
   */
  @Override
  protected void onStop() {
    super.onStop();
    scheduleNotifications();
  }

  /**
   * Apps offered in the promo dialog and the more-apps tab. onMoreAppsLoaded fills it, and the
   * billing callbacks hand it to moreAppsFragment.
   */
  private ArrayList<AdsManager.AdItem> moreAppList = new ArrayList<>();

  /**
   * Driven by the isNotifi preference, which defaults to true. When it is on, up to two alarms are
   * scheduled: a reminder for the last opened file and a count of unread files. When it is off,
   * both are cancelled.
   */
  private void scheduleNotifications() {
    /** Using AlarmManager to schedule notification */
    boolean isNotifi = getSharedPreferences("my_app", 0).getBoolean("isNotifi", true);
    if (isNotifi) {
      if (!skipNotifications) {
        SharedPreferences pref = getSharedPreferences("my_app", 0);
        String filePathClick = pref.getString("filePathClick", null);
        // filePathClick is written by openSelectedFile for PDF, PowerPoint and Word files, so no
        // file reminder is scheduled until one of those has been opened.
        if (filePathClick != null && filePathClick.length() > 0) {
          Notification notification =
              buildFileNotification(
                  "There is a document you have not finished reading, click to continue reading!",
                  filePathClick);
          // Constants.timeNoti is treated as seconds; for example, 3600 gives a delay of 3,600,000
          // ms.
          scheduleReminder(
              notification,
              Constants.timeNoti
                  * 1000); // Change time when send notification for time-consuming read after
          // open file
        }
      }
      // The unread reminder is not gated by skipNotifications, only by FileStore holding unread
      // files.
      if (FileStore.unreadFiles != null && FileStore.unreadFiles.size() > 0) {
        String notiMess;
        if (bookmarkManager.getReadFiles(MainActivity.this) != null
            && bookmarkManager.getReadFiles(MainActivity.this).size() > 0) {
          // Subtracts the stored read files from the unread count. With 10 unread and 3 read, the
          // text says 7 unread files.
          notiMess =
              "You have "
                  + (FileStore.unreadFiles.size() - bookmarkManager.getReadFiles(MainActivity.this).size())
                  + " unread files, use the app to read them!";
        } else {
          notiMess = "You have " + FileStore.unreadFiles.size() + " unread files, use the app to read them!";
        }

        Notification unreadNoti = buildAppNotification(notiMess);
        scheduleUnreadReminder(
            unreadNoti,
            Constants.timeNotiOpenApp * 1000); // Change time when send notification to open app
      }
    } else {
      // An alarm not yet scheduled in this process has null static fields, and its cancel is
      // skipped.
      try {
        if (reminderAlarm != null) reminderAlarm.cancel(reminderIntent);
        if (unreadAlarm != null) unreadAlarm.cancel(unreadIntent);
      } catch (Exception e) {
      }
    }
  }

  /**
   * Last value read from the numShowAds preference in onActivityResult.
   */
  private int adShowCount;

  /**
   * Hold the last built notifications' PendingIntents. Request codes 1 and 2 keep them apart,
   * because both target SplashScreen with the same action and PendingIntent matching ignores
   * extras.
   */
  private PendingIntent appIntent;
  private PendingIntent activityIntent;

  // Channel
  String channelId = "my_channel_01";
  /**
   * Both builders register this channel id and name with low importance and no sound. Creating a
   * channel that already exists does not reset the user's settings for it.
   */
  CharSequence channelName = "PDF Reader";

  /**
   * Builds the unread-files notification. Tapping it opens SplashScreen with no file extras, and
   * the notification disappears once tapped.
   */
  private Notification buildAppNotification(String message) {
    Intent intent = new Intent(this, SplashScreen.class);
    intent.setAction(Intent.ACTION_VIEW);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // FLAG_UPDATE_CURRENT reuses the PendingIntent with request code 1 and replaces its extras.
    appIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    int importance = NotificationManager.IMPORTANCE_LOW;
    // Channels exist only from API 26; older versions ignore the channel id passed to the builder.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
      mChannel.setSound(null, null);
      // Configure the notification channel.

      NotificationManager notificationManager =
          (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      if (notificationManager != null) {
        notificationManager.createNotificationChannel(mChannel);
      }
    }
    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);

    builder.setContentTitle("PDF Reader");
    builder.setContentText(message);
    builder.setSmallIcon(R.mipmap.ic_launcher_app);

    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_app, null);
    builder.setPriority(Notification.PRIORITY_DEFAULT);
    builder.setLargeIcon(bitmap);
    builder.setContentIntent(appIntent);
    builder.setAutoCancel(true);

    return builder.build();
  }

  /**
   * Builds the reminder for an unfinished file, titled with the file name. Tapping it opens
   * SplashScreen with the file path and page 1.
   */
  private Notification buildFileNotification(String body, String filePath) {
    File file = new File(filePath);

    Intent intent = new Intent(this, SplashScreen.class);
    intent.setAction(Intent.ACTION_VIEW);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra("fileName", file.getAbsolutePath());
    intent.putExtra("pageNum", 1);
    activityIntent = PendingIntent.getActivity(this, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    int importance = NotificationManager.IMPORTANCE_LOW;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
      mChannel.setSound(null, null);
      // Configure the notification channel.

      NotificationManager notificationManager =
          (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
      if (notificationManager != null) {
        notificationManager.createNotificationChannel(mChannel);
      }
    }

    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
    // header and content of notification
    builder.setContentTitle(file.getName());
    builder.setContentText(body);
    builder.setSmallIcon(R.mipmap.ic_launcher_app); // icon of notification

    // Picks the large icon by extension. Matching is case-sensitive, so report.PDF gets the text
    // icon. A path that is not an existing file leaves the bitmap null, and the notification then
    // has no large icon.
    Bitmap bitmap = null;
    if (file.isFile()) {
      if (file.getName().endsWith(".pdf")) {
        bitmap =
            BitmapFactory.decodeResource(getResources(), R.drawable.mn_pdf, null);
      } else if (file.getName().endsWith(".xls") || file.getName().endsWith(".xlsx")) {
        bitmap =
            BitmapFactory.decodeResource(getResources(), R.drawable.mn_excel, null);
      } else if (file.getName().endsWith(".jpg")
          || file.getName().endsWith(".png")
          || file.getName().endsWith(".gif")) {
        bitmap =
            BitmapFactory.decodeResource(getResources(), R.drawable.mn_img, null);
      } else if (file.getName().endsWith(".ppt") || file.getName().endsWith(".pptx")) {
        bitmap =
            BitmapFactory.decodeResource(getResources(), R.drawable.mn_ppt, null);
      } else if (file.getName().endsWith(".doc")
          || file.getName().endsWith(".docx")
          || file.getName().endsWith(".docb")) {
        bitmap =
            BitmapFactory.decodeResource(getResources(), R.drawable.mn_word, null);
      } else {
        bitmap =
            BitmapFactory.decodeResource(getResources(), R.drawable.mn_txt, null);
      }
    }
    builder.setPriority(Notification.PRIORITY_DEFAULT);

    // bitmap of notification
    builder.setLargeIcon(bitmap);

    builder.setContentIntent(activityIntent); // click to open the file

    builder.setAutoCancel(true);

    return builder.build(); // return notification
  }

  /**
   * The alarm delivers a broadcast to NotificationPublisher with the notification and type 2 in
   * its extras.
   */
  private void scheduleUnreadReminder(Notification unreadNoti, int timeNotiOpenApp) {
    // Schedules the notification after the given delay.
    Intent notificationIntent = new Intent(this, NotificationPublisher.class);
    notificationIntent.putExtra(NotificationPublisher.UNREAD_TYPE, 2);
    notificationIntent.putExtra(NotificationPublisher.UNREAD_NOTIFICATION, unreadNoti);
    // The action makes this intent differ from the one in scheduleReminder, which also uses
    // request code 0. Without it both would share one PendingIntent, and one alarm would replace
    // the other.
    notificationIntent.setAction("read_file");
    unreadIntent =
        PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    // Elapsed realtime counts from boot and includes sleep, and the WAKEUP type lets the alarm
    // wake the device. set replaces any earlier alarm for the same PendingIntent.
    long futureInMillis = SystemClock.elapsedRealtime() + timeNotiOpenApp;
    unreadAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);
    unreadAlarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, unreadIntent);
  }

  /**
   * Same scheme as scheduleUnreadReminder, with type 1 and no action. Rescheduling moves the
   * pending reminder instead of adding a second one.
   */
  private void scheduleReminder(Notification notification, int timeNoti) {
    Intent notificationIntent = new Intent(this, NotificationPublisher.class);
    notificationIntent.putExtra(NotificationPublisher.REMINDER_TYPE, 1);
    notificationIntent.putExtra(NotificationPublisher.REMINDER_NOTIFICATION, notification);
    reminderIntent =
        PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    long futureInMillis = SystemClock.elapsedRealtime() + timeNoti;
    reminderAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);
    reminderAlarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, reminderIntent);
  }

  /**
   * bookmarkManager must exist before this runs, because getFileItems reads bookmarks; initViews
   * creates it first.
   */
  private void initFragments() {
    // Initialize everything
    documentFragment = new DocumentFragment();
    documentFragment.setFileActionListener(this);
    documentFragment.setDocumentListener(this);
    documentFragment.setListActionListener(this);

    searchFragment = new SearchFragment();
    searchFragment.setFileActionListener(this);

    toolsetFragment = new ToolsetFragment();
    toolsetFragment.setListener(this);

    officeFragment = new TabFragmentL();
    officeFragment.setListener(this);

    moreAppsFragment = new MoreAppsFragment();
    moreAppsFragment.setListActionListener(this);
    moreAppsFragment.setRemoveAdsListener(this);

    fileManagerFragment = new FileManagerFragment();
    fileManagerFragment.setListener(this);

    createPdfFragment = new ScanHomeFragment();
    createPdfFragment.setFileActionListener(this);
    createPdfFragment.setRecentFiles(getFileItems());

    // Add all fragments to container
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    // All seven fragments share the rll_content_main container and stay attached. The tab methods
    // only show and hide them, so each keeps its state across switches.
    transaction.add(ResourceUtil.getId(this, "rll_content_main"), documentFragment);
    transaction.add(ResourceUtil.getId(this, "rll_content_main"), searchFragment);
    transaction.add(ResourceUtil.getId(this, "rll_content_main"), toolsetFragment);
    transaction.add(ResourceUtil.getId(this, "rll_content_main"), officeFragment);

    transaction.add(ResourceUtil.getId(this, "rll_content_main"), moreAppsFragment);

    transaction.add(ResourceUtil.getId(this, "rll_content_main"), fileManagerFragment);
    transaction.add(ResourceUtil.getId(this, "rll_content_main"), createPdfFragment);
    // This add transaction is committed before the show and hide transaction in showDocumentTab,
    // and transactions run in commit order.
    transaction.commit();

    // Show Document tab initially
    showDocumentTab();
  }

  /**
   * Order matters here. findViewById needs the layout set in onCreate, bookmarkManager must come
   * before initFragments, and the tab views and rootDirectory must be set before the delayed
   * permission check can reach loadDocuments.
   */
  private void initViews() {
    countryName =
        getResources().getConfiguration().locale.getDisplayCountry();
    countryCode = getCountryCode(this);
    // Runs on its own thread because it makes a network request; its result reaches ipCountry at
    // some later time.
    new Thread(this::fetchIpCountry).start();

    // Read stored counters and open storage access
    SharedPreferences pref = getSharedPreferences("my_app", 0);
    numberShow = pref.getInt("number_show", 0);

    bookmarkManager = new BookmarkManager(this);

    // Tab views
    tabDocumentLayout = findViewById(ResourceUtil.getId(this, "lnl_tab_document"));
    tabDocumentIcon = findViewById(ResourceUtil.getId(this, "img_tab_document"));
    tabDocumentText = findViewById(ResourceUtil.getId(this, "txt_tab_document"));

    tabToolsetLayout = findViewById(ResourceUtil.getId(this, "lnl_tab_toolset"));
    tabToolsetIcon = findViewById(ResourceUtil.getId(this, "img_tab_toolset"));
    tabToolsetText = findViewById(ResourceUtil.getId(this, "txt_tab_toolset"));

    tabOfficeLayout = findViewById(ResourceUtil.getId(this, "lnl_tab_office"));
    tabOfficeIcon = findViewById(ResourceUtil.getId(this, "img_tab_office"));
    tabOfficeText = findViewById(ResourceUtil.getId(this, "txt_tab_office"));

    tabSearchLayout = findViewById(ResourceUtil.getId(this, "lnl_tab_search"));
    tabSearchIcon = findViewById(ResourceUtil.getId(this, "img_tab_search"));
    tabSearchText = findViewById(ResourceUtil.getId(this, "txt_tab_search"));

    tabDocumentLayout.setOnClickListener(this);
    tabToolsetLayout.setOnClickListener(this);
    tabOfficeLayout.setOnClickListener(this);
    tabSearchLayout.setOnClickListener(this);

    // The Document tab starts selected to match the fragment that initFragments shows.
    tabDocumentIcon.setSelected(true);
    tabDocumentText.setSelected(true);

    // Get root directory of storage for loading files later
    rootDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath());

    initFragments();

    // Start Loading documents, favorites and recent ----------------------------
    Handler handler = new Handler();
    // The Handler is created on the main thread, so the permission check runs there one second
    // later.
    handler.postDelayed(
        new Runnable() {
          @Override
          public void run() {
            checkStoragePermission();
          }
        },
        1000);
  }

  private void showDocumentTab() {
    // Every tab method passes exactly one fragment to show and all the others to hide. A new
    // fragment must be added to each of these lists, or it stays as it was when tabs change.
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.setCustomAnimations(R.anim.anim_fragment_in2, R.anim.anim_fragment_out2);
    transaction.show(documentFragment);
    transaction.hide(searchFragment);
    transaction.hide(toolsetFragment);
    transaction.hide(officeFragment);
    transaction.hide(moreAppsFragment);
    transaction.hide(fileManagerFragment);
    transaction.hide(createPdfFragment);
    transaction.commit();
    currentTab = 0;
  }

  /**
   * Coming from tab 0, 1, 5 or 6 uses the first animation pair; coming from 3 or 4, or when
   * already on this tab, uses the second. Both branches leave currentTab at 2.
   */
  private void showOfficeTab() {
    if (currentTab == 0
        || currentTab == 1
        || currentTab == 5
        || currentTab == 6) {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.setCustomAnimations(R.anim.anim_fragment_in, R.anim.anim_fragment_out);
      transaction.hide(documentFragment);
      transaction.hide(searchFragment);
      transaction.hide(toolsetFragment);
      transaction.show(officeFragment);
      transaction.hide(moreAppsFragment);
      transaction.hide(fileManagerFragment);
      transaction.hide(createPdfFragment);
      transaction.commit();
      currentTab = 2;
    } else {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.setCustomAnimations(R.anim.anim_fragment_in2, R.anim.anim_fragment_out2);
      transaction.hide(documentFragment);
      transaction.hide(searchFragment);
      transaction.hide(toolsetFragment);
      transaction.show(officeFragment);
      transaction.hide(moreAppsFragment);
      transaction.hide(fileManagerFragment);
      transaction.hide(createPdfFragment);
      transaction.commit();
      currentTab = 2;
    }
  }

  /**
   * Always uses the first animation pair; onClick shows the keyboard after this.
   */
  private void showSearchTab() {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.setCustomAnimations(R.anim.anim_fragment_in, R.anim.anim_fragment_out);
    transaction.hide(documentFragment);
    transaction.show(searchFragment);
    transaction.hide(toolsetFragment);
    transaction.hide(officeFragment);
    transaction.hide(moreAppsFragment);
    transaction.hide(fileManagerFragment);
    transaction.hide(createPdfFragment);
    transaction.commit();
    currentTab = 4;
  }

  /**
   * Tabs 0, 1, 2, 5 and 6 lead to the first animation pair, and tabs 3 and 4 to the second.
   * currentTab ends at 3 either way.
   */
  private void showMoreAppsTab() {
    if (currentTab == 0
        || currentTab == 1
        || currentTab == 2
        || currentTab == 5
        || currentTab == 6) {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.setCustomAnimations(R.anim.anim_fragment_in, R.anim.anim_fragment_out);
      transaction.hide(documentFragment);
      transaction.hide(searchFragment);
      transaction.hide(toolsetFragment);
      transaction.hide(officeFragment);
      transaction.show(moreAppsFragment);
      transaction.hide(fileManagerFragment);
      transaction.hide(createPdfFragment);
      transaction.commit();
      currentTab = 3;
    } else {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.setCustomAnimations(R.anim.anim_fragment_in2, R.anim.anim_fragment_out2);
      transaction.hide(documentFragment);
      transaction.hide(searchFragment);
      transaction.hide(toolsetFragment);
      transaction.hide(officeFragment);
      transaction.show(moreAppsFragment);
      transaction.hide(fileManagerFragment);
      transaction.hide(createPdfFragment);
      transaction.commit();
      currentTab = 3;
    }
  }

  /**
   * Only a switch from the Document tab uses the first pair. onBackPressed also returns here from
   * the create-PDF and file-manager screens, which then get the second pair.
   */
  private void showToolsetTab() {
    if (currentTab == 0) {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.setCustomAnimations(R.anim.anim_fragment_in, R.anim.anim_fragment_out);
      transaction.hide(documentFragment);
      transaction.hide(searchFragment);
      transaction.show(toolsetFragment);
      transaction.hide(officeFragment);
      transaction.hide(moreAppsFragment);
      transaction.hide(fileManagerFragment);
      transaction.hide(createPdfFragment);
      transaction.commit();
      currentTab = 1;
    } else {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.setCustomAnimations(R.anim.anim_fragment_in2, R.anim.anim_fragment_out2);
      transaction.hide(documentFragment);
      transaction.hide(searchFragment);
      transaction.show(toolsetFragment);
      transaction.hide(officeFragment);
      transaction.hide(moreAppsFragment);
      transaction.hide(fileManagerFragment);
      transaction.hide(createPdfFragment);
      transaction.commit();
      currentTab = 1;
    }
  }

  /**
   * The null check lets this run before initFragments has created the fragment.
   */
  private void reloadDocuments() {
    if (documentFragment != null) {
      documentFragment.reloadFiles();
    }
  }

  private void refreshDocuments() {
    if (documentFragment != null) {
      documentFragment.refreshView();
    }
  }

  /**
   * Request code for the app's system settings page, opened when a permission is denied for good.
   * onActivityResult checks the permission again on return.
   */
  private int permissionReqCodeRetry = 22;

  /**
   * Below API 23, permissions are granted at install, so the files load right away. On newer
   * versions a missing read permission triggers the prompt, and loading waits for
   * onRequestPermissionsResult.
   */
  private void checkStoragePermission() {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED
        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      requestPermissions(
          new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
          },
          permissionRequestCode);
    } else {
      loadDocuments();
    }
  }

  /**
   * Returns a lower-case two-letter code from the SIM, or else from the network on non-CDMA
   * phones, or else null. null also covers any exception, such as a missing telephony service. The
   * billing callbacks put null in the same branch as "vn".
   */
  public String getCountryCode(Context context) {
    try {
      final TelephonyManager tm =
          (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      // country of the SIM card
      String countryCodeValue = tm.getSimCountryIso();
      if (countryCodeValue != null && countryCodeValue.length() == 2)
        return countryCodeValue.toLowerCase(Locale.US);

      // fall back to the network country when the phone is not CDMA
      if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
        countryCodeValue = tm.getNetworkCountryIso();
        if (countryCodeValue != null && countryCodeValue.length() == 2) {
          return countryCodeValue.toLowerCase(Locale.US);
        }
      }
    } catch (Exception ignored) {
    }
    return null;
  }

  /**
   * Empties the six static FileStore lists, then refills them through FileStore.loadFiles from
   * rootDirectory. The Office tab stays disabled until the first batch or an error arrives.
   */
  private void loadDocuments() {

    // clear all files
    try {
      FileStore.pdfFiles.clear();
      FileStore.unreadFiles.clear();
      FileStore.favoriteFiles.clear();
      FileStore.allFiles.clear();
      FileStore.cachedFiles.clear();
      FileStore.recentFiles.clear();
    } catch (Exception e) {
      e.printStackTrace();
    }

    tabOfficeLayout.setEnabled(false);
    FileStore.loadFiles(rootDirectory, this)
        .subscribe(
            new Observer<ArrayList<File>>() {
              @Override
              public void onSubscribe(Disposable disposable) {
                disposables.add(disposable);
              }

              @Override
              public void onNext(ArrayList<File> files) {

                try {
                  if (MainActivity.this.documentFragment != null) {
                    MainActivity.this.documentFragment.updateFileList();
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
                tabDocumentLayout.setEnabled(true);
                tabToolsetLayout.setEnabled(true);
                tabOfficeLayout.setEnabled(true);
                tabSearchLayout.setEnabled(true);
              }

              @Override
              public void onComplete() {
              }

              @Override
              public void onError(Throwable throwable) {
                throwable.printStackTrace();
                tabOfficeLayout.setEnabled(true);
              }
            });
  }

  /**
   * Builds the create-PDF screen's items from bookmarks. The first pass drops bookmarks whose
   * length is 0, which File.length also reports for a missing file. The list is then read again so
   * the dropped entries are gone. The result is sorted by FILE_ORDER and is empty when no
   * bookmarks remain.
   */
  private ArrayList<FileItem> getFileItems() {
    ArrayList<FileItem> fileItems = new ArrayList<>();
    List<File> bookmarks = bookmarkManager.getBookmarks(MainActivity.this);
    if (bookmarks != null && bookmarks.size() > 0) {
      for (int i = 0; i < bookmarks.size(); i++) {
        if (bookmarks.get(i).length() == 0) {
          bookmarkManager.removeBookmark(MainActivity.this, bookmarks.get(i));
        }
      }
    }
    List<File> keptBookmarks = bookmarkManager.getBookmarks(MainActivity.this);

    if (keptBookmarks != null && keptBookmarks.size() > 0) {
      for (int i = 0; i < keptBookmarks.size(); i++) {
        fileItems.add(
            new FileItem(
                keptBookmarks.get(i),
                keptBookmarks.get(i).getPath(),
                keptBookmarks.get(i).length(),
                keptBookmarks.get(i).lastModified(),
                keptBookmarks.get(i).getName(),
                false,
                false,
                false));
      }

      Collections.sort(fileItems, FileItem.FILE_ORDER);
    }
    return fileItems;
  }

  /**
   * super.onCreate and setContentView come before initViews, which looks up views. The billing
   * processor is built last, after the fragments exist, so its callbacks find moreAppsFragment
   * already created.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    com.facebook.android.gms.ads.m.loadAds(this);
    AppInitializer.initialize(getApplicationContext());
    RatingPrefs.init(this);
    setContentView(ResourceUtil.getLayoutId(this, "activity_main"));

    // permitAll lifts the thread policy, so StrictMode neither flags nor blocks disk and network
    // calls made on the main thread.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
      StrictMode.setThreadPolicy(policy);
    }
    Config.DEBUG = false;
    initViews();
    // initViews() starts fetchIpCountry(), a blocking network fetch, on a worker thread.
    licenseKey = Config.ddd("83HZVwrgXz5CldS32G26YYOwGD93n/u4o2b1asbm/4ECErtXUVCBdRyco9sZxIEfJMxVM8isLNN+AEfRKv7RqT1AQofGqBUgCt/fMMFEIk+UjGOgDgfevhCrzxqxvhxiJizwWbNUE8cqVwg9AJWLlOsKobrRI8E3CKAXsaAKu86iaG60fvi2xnhV16XnHoo/BHHHj/j6NF3g+Cn0sFdFoS9s2sE1v0AvDJEuiZqaJR0VaN2zZiUwfeWyGesdTW7CmHRtqF12/I3n8Sovsb1iMnMzCZ/hBjGulREhL4+WN/8upc/PfSjxMSnyNKbOhIUNAstYJSU1iJ0FJBHh67qIAXctjpQMzeFV/XvDnQNoDtgXjA372Z4miTq1S6PmfWizI/DECjtn3G8eaQuZRj3NDdOqiOBR3BgvQR1KWPGFCr6aCXTC+baALdMpjkGAIgGqugN0dTDJqyEkFzdJVcg8Qh0+Gg0a7+3Op8tOBBKoc7FBKNKMTEvoGUkJawxqpEzDHVx6woJOEhEvch8excjucF==");

    // licenseKey, as returned by Config.ddd, is passed here and again to each purchase in
    // purchaseRemoveAds. This activity also receives the billing callbacks.
    billingProcessor = new BillingProcessor(this, licenseKey, this);
    AdsManager.loadInterstitial(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    AdsManager.resumeAds();
  }

  @Override
  protected void onDestroy() {
    // Releasing the processor and disposing the loading subscription before super.onDestroy keeps
    // their callbacks from reaching a destroyed activity.
    if (billingProcessor != null) {
      billingProcessor.g();
    }
    disposeSubscriptions();
    AdsManager.destroyAds();
    super.onDestroy();
  }

  /**
   * Starts the remove-ads purchase unless removeAdsPurchased is already true, in which case a
   * toast says so. adShownFlag is raised either way.
   */
  private void requestRemoveAds() {
    adShownFlag = 1;
    if (!removeAdsPurchased) {
      purchaseRemoveAds();
    } else {
      Toast.makeText(this, "You have purchased the remove ads", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Dialog type "1" from RatingPrefs shows RatingDialog with this activity as listener; any other
   * type falls back to the RatingPrefs default dialog.
   */
  private void showPromoDialog() {
    adShownFlag = 1;
    if (RatingPrefs.getDialogType(this).equals("1")) {
      RatingDialog dialog = new RatingDialog(this, this);
      FlurryAgent.logEvent("Show_dialog_type_1");
      dialog.setListener(this);
      dialog.show();
    } else {
      RatingPrefs.showDefaultDialog(this);
    }
  }

  /**
   * Has two callers: onActivityResult passes 1, 3, 3 with exit mode 0, and onBackPressed passes 1,
   * 2, 2 with exit mode 1. The listener closes the activity on onExit, and after feedback only
   * when the dialog reports mode 1.
   */
  private void showRateDialog(int launchTimes, int rateDelay, int feedbackDelay, int exitMode) {
    FeedbackDialog dialog = FeedbackDialog.with(this);
    dialog.setExitMode(exitMode);
    dialog.setLaunchTimes(launchTimes);
    dialog.setRateDelay(rateDelay);
    dialog.setFeedbackDelay(feedbackDelay);
    dialog.setCancelable(true);
    dialog.setListener(
        new FeedbackListener() {
          @Override
          public void onExit() {
            MainActivity.this.finish();
          }

          @Override
          public void onFeedbackSent(float rating, String feedback, int mode) {
            // Composes a feedback email through a mailto SENDTO intent, with the app name as
            // subject and the feedback plus version as body. versionName stays empty if the
            // package lookup fails. Any other failure, such as no mail app, is printed, and the
            // exit check below still runs.
            try {
              String versionName = "";
              Uri uri = Uri.parse("mailto:support@studio.example");
              Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
              intent.putExtra(
                  Intent.EXTRA_SUBJECT,
                  MainActivity.this
                      .getResources()
                      .getString(ResourceUtil.getStringId(MainActivity.this, "app_name")));
              try {
                versionName =
                    MainActivity.this
                        .getPackageManager()
                        .getPackageInfo(MainActivity.this.getPackageName(), 0)
                        .versionName;
              } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
              }
              intent.putExtra(
                  Intent.EXTRA_TEXT,
                  feedback
                      + "\n\n"
                      + MainActivity.this
                          .getResources()
                          .getString(ResourceUtil.getStringId(MainActivity.this, "app_version"))
                      + ": "
                      + versionName
                      + " : \n\n");
              MainActivity.this.startActivity(intent);
            } catch (Exception e) {
              e.printStackTrace();
            }
            if (mode == 1) {
              MainActivity.this.finish();
            }
          }

          @Override
          public void onPressAgain() {
            Toast.makeText(
                    MainActivity.this.getBaseContext(),
                    MainActivity.this
                        .getResources()
                        .getString(ResourceUtil.getStringId(MainActivity.this, "press_again")),
                    Toast.LENGTH_SHORT)
                .show();
          }
        });
    dialog.show();
  }

  /**
   * Dispatches by request code: 998 for a viewer return, 113 for the scanner,
   * permissionReqCodeRetry (22) for the settings page, and 223 for merge. The billing processor
   * sees the result first.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
    }

    adShownFlag = 0;

    // Every fourth value shows the remove-ads dialog. With numShowAds at 8, 8 % 4 == 0, so the
    // dialog shows and 9 is stored, and the same value cannot show it again. At 0 or 5 nothing
    // happens; this method writes the counter only when the dialog shows.
    adShowCount = getSharedPreferences("my_app", 0).getInt("numShowAds", 0);

    if (showAds && adShownFlag == 0) {
      if (adShowCount > 0 && adShowCount % 4 == 0) {
        adShownFlag = 1;

        SharedPreferences pref = getSharedPreferences("my_app", 0);
        pref.edit().putInt("numShowAds", adShowCount + 1).commit();
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_remove_ads);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setCancelable(true);
        Button btnOK = dialog.findViewById(R.id.btn_remove_ads);
        btnOK.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                MainActivity.this.requestRemoveAds();
                dialog.dismiss();
              }
            });
        dialog.show();
      }
    }

    // Viewer return. adShownFlag is still 0 here unless the remove-ads dialog has just opened, and
    // in that case the rate dialog and the promo without isShowVN are skipped.
    if (requestCode == 998) {
      if (adShownFlag == 0) {
        showRateDialog(1, 3, 3, 0);
      }
      // Update recent files when user returns from document activity
      refreshDocuments();

      if (resultCode == RESULT_OK) {
        reloadDocuments();
      }
      SharedPreferences sh = getSharedPreferences("my_app", MODE_PRIVATE);
      numberShow = sh.getInt("number_show", 0);

      // The promo is offered on odd counts. A stored 0 gives no promo and saves 1; the next return
      // reads 1, may show it, and saves 2. With isShowVN set, the promo also needs a non-null
      // country code and the locale, SIM and IP all outside Vietnam, but it ignores adShownFlag.
      if (!Constants.isShowVN && numberShow % 2 == 1) {
        if ((moreAppList != null && moreAppList.size() > 0) && adShownFlag == 0) {
          showPromoDialog();
        }
      } else if (Constants.isShowVN && numberShow % 2 == 1) {
        if ((moreAppList != null && moreAppList.size() > 0)
            && (!countryName.equals("Việt Nam")
                && countryCode != null
                && !countryCode.equals("vn")
                && !"Viet Nam".equals(ipCountry))) {
          showPromoDialog();
        }
      }
      numberShow = numberShow + 1;
      getSharedPreferences("my_app", MODE_PRIVATE).edit().putInt("number_show", numberShow)
          .commit();

    } else if (requestCode == 113) {
      // Scanner result: file added
      if (resultCode == RESULT_OK) {
        try {
          // The returned URI's path becomes a File. If data is null or anything throws, the catch
          // drops the result and no list changes.
          Uri uri = data.getData();
          File file = new File(uri.getPath());
          selectedFile = file;
          FileStore.unreadFiles.add(0, selectedFile);
          FileStore.recentFiles.add(0, selectedFile);
          if (documentFragment != null) {
            documentFragment.insertFile(selectedFile);
          }
          if (officeFragment != null) {
            officeFragment.insertFile(selectedFile);
          }
        } catch (Exception e) {
        }
      }
    } else if (requestCode == permissionReqCodeRetry) {
      /**
       * Returned from Settings screen for permission access, if we return permission granted for our
       * requests, we reload the files, if we still do not have permission, we show toast and exit.
       */
      int permState = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
      // Below API 23, nothing happens on return. Otherwise the read permission decides: if
      // granted, the files load; if still missing, a toast shows and the activity closes.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (permState != PackageManager.PERMISSION_GRANTED) {
          Toast.makeText(
                  this, getResources().getString(R.string.plz_grant_per), Toast.LENGTH_SHORT)
              .show();
          this.finish();
        } else {
          loadDocuments();
        }
      }
    } else if (requestCode == 223) {
      // MergePDF result
      if (resultCode == RESULT_OK) {
        try {
          // Handled like the scanner result: the merged file goes to the front of the unread and
          // recent lists and into both file fragments.
          Uri uri = data.getData();
          File file = new File(uri.getPath());
          selectedFile = file;
          FileStore.unreadFiles.add(0, selectedFile);
          FileStore.recentFiles.add(0, selectedFile);
          if (documentFragment != null) {
            documentFragment.insertFile(selectedFile);
          }
          if (officeFragment != null) {
            officeFragment.insertFile(selectedFile);
          }
        } catch (Exception e) {
        }
      }
    }
    // Cleared after every result, so the next onStop may schedule the file reminder again.
    skipNotifications = false;
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    // Counts only permissions for which no rationale would be shown. A permission denied but still
    // askable has a rationale and counts in neither total. With two requested permissions, both
    // granted gives 2 of 2 and the files load; one plain denial gives 0 denied and 1 granted, so a
    // toast shows and the activity closes; a permanent denial counts as denied and opens the
    // settings page.
    if (requestCode == permissionRequestCode) {
      int deniedCount = 0;
      int grantedCount = 0;

      for (int i = 0; i < permissions.length; i++) {
        boolean showRationale =
            ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
        if (!showRationale) {
          int permState = ContextCompat.checkSelfPermission(this, permissions[i]);
          if (permState == PackageManager.PERMISSION_GRANTED) {
            grantedCount++;
          } else {
            deniedCount++;
          }
        }
      }
      if (deniedCount == 0) {
        if (grantedCount == permissions.length) {
          loadDocuments();
        } else {
          Toast.makeText(
                  this, getResources().getString(R.string.plz_grant_per), Toast.LENGTH_SHORT)
              .show();
          this.finish();
        }
      } else {
        /** Here we are redirecting to Settings screen for users to grant permissions */
        Intent intent =
            new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        // Started for a result so that the return reaches onActivityResult under
        // permissionReqCodeRetry.
        startActivityForResult(intent, permissionReqCodeRetry);

        Toast.makeText(
                this, getResources().getString(R.string.plz_grant_per), Toast.LENGTH_SHORT)
            .show();
      }
    }
  }

  @Override
  public void onBackPressed() {
    // The create-PDF and file-manager screens act as sub-screens of the toolset, and back returns
    // there. The file manager first moves up its own folders for as long as goBack reports that it
    // could.
    if (createPdfFragment != null && createPdfFragment.isVisible()) {
      showToolsetTab();
      return;
    }
    if (fileManagerFragment != null && fileManagerFragment.isVisible()) {
      // the file manager handles the back press itself while it can go up
      if (!fileManagerFragment.goBack()) {
        showToolsetTab();
      }
      return;
    }
    // Double press to exit. A press within 2000 ms of the last rate-dialog press leaves, for
    // example presses at 10,000 and 11,500 ms. Otherwise the rate dialog shows and the time is
    // stored.
    if (lastBackPressTime + 2000L > System.currentTimeMillis()) {
      super.onBackPressed();
      return;
    }
    showRateDialog(1, 2, 2, 1);
    lastBackPressTime = System.currentTimeMillis();
  }

  @Override
  public void onCreatePdfClicked() {
    Analytics.getInstance(this).logEvent("click_create_pdf");
    showCreatePdfFragment();
  }

  /**
   * Shows the file manager as tab 5; onBackPressed checks whether it is visible to route back
   * presses.
   */
  private void showFileManagerFragment() {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.setCustomAnimations(R.anim.anim_fragment_in, R.anim.anim_fragment_out);
    transaction.hide(documentFragment);
    transaction.hide(searchFragment);
    transaction.hide(toolsetFragment);
    transaction.hide(officeFragment);
    transaction.hide(moreAppsFragment);
    transaction.show(fileManagerFragment);
    transaction.hide(createPdfFragment);
    transaction.commit();
    currentTab = 5;
  }

  /**
   * Shows the create-PDF screen as tab 6, with the same show and hide pattern as the tab methods.
   */
  private void showCreatePdfFragment() {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.setCustomAnimations(R.anim.anim_fragment_in, R.anim.anim_fragment_out);
    transaction.hide(documentFragment);
    transaction.hide(searchFragment);
    transaction.hide(toolsetFragment);
    transaction.hide(officeFragment);
    transaction.hide(moreAppsFragment);
    transaction.hide(fileManagerFragment);
    transaction.show(createPdfFragment);
    transaction.commit();
    currentTab = 6;
  }

  /**
   * Required by the interfaces; these events need no action here.
   */
  @Override
  public void onDocumentsLoaded() {}

  @Override
  public void onPurchaseHistoryRestored() {}

  @Override
  public void onBillingError(int errorCode, Throwable error) {}

  @Override
  public void openSettings() {
    Intent intent = new Intent(MainActivity.this, SettingMainActivity.class);
    MainActivity.this.startActivity(intent);
  }

  @Override
  public void onFileManagerClicked() {
    Analytics.getInstance(this).logEvent("click_file_manager");
    showFileManagerFragment();
  }

  /**
   * skipNotifications keeps onStop from scheduling the file reminder while the scanner is open.
   * Its result returns under request code 113.
   */
  @Override
  public void onScannerClicked() {
    Analytics.getInstance(this).logEvent("click_scanner_pdf");
    skipNotifications = true;
    Intent intent = new Intent(MainActivity.this, ScannerMainActivity.class);
    MainActivity.this.startActivityForResult(intent, 113);
  }

  @Override
  public void onMergeClicked() {
    Analytics.getInstance(this).logEvent("click_merge_file");
    // Same suppression as the scanner; the merge result returns under request code 223.
    skipNotifications = true;
    Intent intent = new Intent(MainActivity.this, MergePDFActivity.class);
    MainActivity.this.startActivityForResult(intent, 223);
  }

  @Override
  public void onRemoveAdsClicked() {
    Analytics.getInstance(this).logEvent("click_remove_ads");
    requestRemoveAds();
  }

  @Override
  public void onExitClicked() {
    finish();
  }

  /**
   * Opens the store app with a referrer and falls back to the web store page when no app handles
   * market links. The flags keep the store out of this task's history.
   */
  @Override
  public void onMoreAppClicked(AdsManager.AdItem item) {
    FlurryAgent.logEvent("Install_dialog_type_1");
    Uri uri =
        Uri.parse(
            "market://details?id="
                + item.getPackageName()
                + "&referrer=utm_source%3DdialogMoreAppPDF");
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    intent.addFlags(
        Intent.FLAG_ACTIVITY_NO_HISTORY
            | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    try {
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
      startActivity(
          new Intent(
              Intent.ACTION_VIEW,
              Uri.parse(
                  "http://play.google.com/store/apps/details?id="
                      + item.getPackageName()
                      + "&referrer=utm_source%3DdialogMoreAppPDF")));
    }
  }

  @Override
  public void onUpdateClicked(AdsManager.UpdateInfo info) {
    // The package id is the text after the last "=" in the link, so "...details?id=a.b" gives
    // "a.b". A link without "=" gives lastIndexOf -1, so the whole link is used.
    Uri uri =
        Uri.parse(
            "market://details?id=" + info.getLink().substring(info.getLink().lastIndexOf("=") + 1));
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    intent.addFlags(
        Intent.FLAG_ACTIVITY_NO_HISTORY
            | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    try {
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getLink())));
    }
    // A forced update (updateMode 1) closes the activity once the store has been opened.
    if (updateMode == 1) {
      finish();
    }
  }

  @Override
  public void onPdfFileCreated(File file) {
    // Stores the file before the interstitial. The create_pdf_finish action in setupAds reads
    // selectedFile when the ad flow reports back.
    selectedFile = file;
    AdsManager.showInterstitial(this, "create_pdf_finish");
  }

  // ========================== CREATE PDF FRAGMENT LISTENERS ==========================

  @Override
  public void onPdfCreated(String filePath) {
    // This goes only to the activity's own recentFiles list, not to FileStore or any fragment.
    File file = new File(filePath);
    // Recent files are re-sorted after each addition to keep FILE_ORDER.
    recentFiles.add(
        new FileItem(
            file,
            file.getPath(),
            file.length(),
            file.lastModified(),
            file.getName(),
            false,
            false,
            false));
    Collections.sort(recentFiles, FileItem.FILE_ORDER);
  }

  // ==================== Billing ================

  public void purchaseRemoveAds() {
    // The purchase flow starts only when a processor exists and c("remove_ads") is false;
    // otherwise nothing happens.
    if (billingProcessor != null && !billingProcessor.c("remove_ads")) {
      billingProcessor.a(this, "remove_ads", licenseKey);
    }
  }

  /**
   * Set to true once any of the six product ids checked in the billing callbacks passes. No code
   * in this class sets it back to false.
   */
  private boolean removeAdsPurchased = false;

  @Override
  public void onProductPurchased(String productId, TransactionDetails details) {
    try {
      // Once any of the six ids passes, ads are turned off in memory, in the is_show_ads
      // preference and in AdsManager, and the more-apps list is handed over. Without isShowVN, a
      // Vietnamese locale name, a null or "vn" code, or a Vietnamese IP country passes false to
      // setMoreApps, and anything else passes true. With isShowVN it passes true.
      if (details != null && billingProcessor.f()) {
        if (billingProcessor.c("remove_ads")
            || billingProcessor.c("product_1")
            || billingProcessor.c("product_2")
            || billingProcessor.c("product_3")
            || billingProcessor.c("product_4")
            || billingProcessor.c("product_5")) {
          removeAdsPurchased = true;
        }
        String message = "list = " + billingProcessor.e().toString();
        if (removeAdsPurchased) {
          showAds = false;
          getSharedPreferences("my_app", 0).edit().putBoolean("is_show_ads", false).commit();
          AdsManager.setAdsDisabled(this, true);
          if (moreAppsFragment != null) {
            moreAppsFragment.setAdsVisible(false);
          }
          if (Constants.isShowVN) {
            if (moreAppsFragment != null) {
              moreAppsFragment.setMoreApps(moreAppList, true);
            }
          } else {
            if (countryName.equals("Việt Nam")
                || countryCode == null
                || countryCode.equals("vn")
                || "Viet Nam".equals(ipCountry)) {
              if (moreAppsFragment != null) {
                moreAppsFragment.setMoreApps(moreAppList, false);
              }
              return;
            }
            if (moreAppsFragment != null) {
              moreAppsFragment.setMoreApps(moreAppList, true);
            }
          }
        } else {
          // With no matching product, ads are switched back on in memory, in preferences and in
          // AdsManager.
          showAds = true;
          getSharedPreferences("my_app", 0).edit().putBoolean("is_show_ads", true).commit();
          AdsManager.setAdsDisabled(this, false);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onBillingInitialized() {
    try {
      // Checks the owned products only when billing is available and the processor reports ready.
      // Any exception is printed, and the first-call logic below still runs.
      boolean isAvailable = BillingProcessor.a(this);
      if (isAvailable && billingProcessor != null && billingProcessor.d()) {
        if (billingProcessor.c("remove_ads")
            || billingProcessor.c("product_1")
            || billingProcessor.c("product_2")
            || billingProcessor.c("product_3")
            || billingProcessor.c("product_4")
            || billingProcessor.c("product_5")) {
          removeAdsPurchased = true;
        }

        if (removeAdsPurchased) {
          AdsManager.setAdsDisabled(this, true);
        } else {
          AdsManager.setAdsDisabled(this, false);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // firstBillingInit makes the setupAds call, and with it the AdsManager listener registration,
    // happen once per activity instance. Later calls only update AdsManager's disabled flag.
    if (firstBillingInit) {
      firstBillingInit = false;
      if (removeAdsPurchased) {
        setupAds(false);

        if (moreAppsFragment != null) {
          moreAppsFragment.setAdsVisible(false);
        }

        // Same country rule as onProductPurchased: a Vietnamese locale, SIM or IP, or a null code,
        // hides the more-apps list's ad flag by passing false.
        if (!Constants.isShowVN) {
          if (countryName.equals("Việt Nam")
              || countryCode == null
              || countryCode.equals("vn")
              || "Viet Nam".equals(ipCountry)) {
            if (moreAppsFragment != null) {
              moreAppsFragment.setMoreApps(moreAppList, false);
            }
          } else {
            if (moreAppsFragment != null) {
              moreAppsFragment.setMoreApps(moreAppList, true);
            }
          }
        } else {
          if (moreAppsFragment != null) {
            moreAppsFragment.setMoreApps(moreAppList, true);
          }
        }
      } else {
        setupAds(true);
      }
    }
  }

  /**
   * Makes a blocking HTTP fetch and parses it with Jsoup, so it must run off the main thread,
   * which initViews ensures. It reads the fifth h3 directly under the first div.jumbotron.
   */
  public void fetchIpCountry() {
    try {
      Document doc = Jsoup.connect("https://cmyip.com").get();

      Element myip = doc.select("div.jumbotron").first();
      String countryLine = myip.select("> h3").get(4).text().trim();
      // Keeps the text after the first space, e.g. "Country: Viet Nam" becomes "Viet Nam". When
      // the fetch fails or the page lacks the block, ipCountry stays null. The
      // "Viet Nam".equals(ipCountry) checks elsewhere tolerate that.
      ipCountry = countryLine.substring(countryLine.indexOf(" ") + 1);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void disposeSubscriptions() {
    // After dispose the composite stays disposed, so any later addition is disposed at once; clear
    // then empties it.
    if (disposables != null && !disposables.isDisposed()) {
      disposables.dispose();
      disposables.clear();
    }
  }

  private boolean firstBillingInit = true;

  @Override
  protected void onPause() {
    super.onPause();
    AdsManager.pauseAds();
  }

  /**
   * Confirms the delete in a dialog. On success, the file's bookmark and favourite entries are
   * removed, the document list is refreshed and reloaded, and refreshAfterDelete informs the other
   * fragments. A failed delete only shows an error toast.
   */
  @Override
  public void onFileDeleteRequested(View view, File file) {
    selectedFile = file;
    final Dialog dialog = new Dialog(this);
    dialog.setContentView(R.layout.dialog_delete_file);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    Button btnOK = dialog.findViewById(R.id.btn_dialog_OK);
    Button btnCancel = dialog.findViewById(R.id.btn_dialog_cancel);

    btnOK.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (selectedFile.delete()) {
              Toast.makeText(MainActivity.this, "Delete file success!", Toast.LENGTH_SHORT).show();
              bookmarkManager.removeBookmark(MainActivity.this, selectedFile);
              bookmarkManager.removeFromFavorites(MainActivity.this, selectedFile);
              bookmarkManager.removeBookmark(MainActivity.this, selectedFile);
              MainActivity.this.refreshDocuments();
              MainActivity.this.reloadDocuments();
              MainActivity.this.refreshAfterDelete(MainActivity.this.selectedFile);
            } else {
              Toast.makeText(MainActivity.this, "Error!", Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
          }
        });
    btnCancel.setOnClickListener(v -> dialog.dismiss());
    dialog.show();
  }

  /**
   * Passes the deleted file to each fragment's addFile and rebuilds the create-PDF list with
   * getFileItems, so the removed bookmark no longer appears there.
   */
  private void refreshAfterDelete(File file) {
    if (documentFragment != null) {
      documentFragment.addFile(file);
    }

    // Update Office tab
    if (officeFragment != null) {
      officeFragment.addFile(file);
    }

    // Update create PDF fragment with current file list
    if (createPdfFragment != null) {
      createPdfFragment.setRecentFiles(getFileItems());
      createPdfFragment.refreshRecentList(file);
    }

    // Update Search tab
    if (searchFragment != null) {
      searchFragment.addFile(file);
    }
  }

  /**
   * Bookmarks the file at the given position and reloads the document list so it shows the change.
   */
  @Override
  public void onFileFavoriteAdded(View view, List<File> files, int position) {
    Analytics.getInstance(this).logEvent("add_to_favorite");
    selectedFile = files.get(position);
    bookmarkManager.addBookmark(MainActivity.this, selectedFile);
    reloadDocuments();
  }

  /**
   * Works like onFileDeleteRequested, but a successful delete also removes the file from the
   * caller's list. The caller sees this because it is the same list object.
   */
  @Override
  public void onFileDeleteConfirmed(View view, List<File> files, int position) {
    selectedFile = files.get(position);
    final Dialog dialog = new Dialog(this);
    dialog.setContentView(R.layout.dialog_delete_file);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    Button btnOK = dialog.findViewById(R.id.btn_dialog_OK);
    Button btnCancel = dialog.findViewById(R.id.btn_dialog_cancel);

    btnOK.setOnClickListener(
        (View v) -> {
          if (selectedFile.delete()) {
            // File.equals compares paths, so this removes the entry for the same path.
            files.remove(selectedFile);
            Toast.makeText(this, "Delete file success!", Toast.LENGTH_SHORT).show();
            bookmarkManager.removeBookmark(this, selectedFile);
            bookmarkManager.removeFromFavorites(this, selectedFile);
            bookmarkManager.removeBookmark(this, selectedFile);
            refreshDocuments();
            reloadDocuments();
            refreshAfterDelete(selectedFile);
          } else {
            Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
          }
          dialog.dismiss();
        });
    btnCancel.setOnClickListener(v -> dialog.dismiss());

    dialog.show();
  }

  @Override
  public void onFileRemoveFromFavorites(View view, List<File> files, int position) {
    // Removes the file from favourites and only refreshes the document view, without a full
    // reload.
    selectedFile = files.get(position);
    bookmarkManager.removeFromFavorites(MainActivity.this, selectedFile);
    refreshDocuments();
  }

  @Override
  public void onFileFavoriteRemoved(View view, List<File> files, int position) {
    // Removes the bookmark and reloads the document list.
    selectedFile = files.get(position);
    bookmarkManager.removeBookmark(MainActivity.this, selectedFile);
    reloadDocuments();
  }

  @Override
  public void onFileShare(View view, List<File> files, int position) {
    selectedFile = files.get(position);
    try {
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("*/*");
      Uri uri = null;
      // Uses the app's FileProvider authority. If the provider rejects the file, for example a
      // path outside its configured roots, a file URI is used instead; any failure building or
      // starting the chooser is printed.
      try {
        uri =
            FileProvider.getUriForFile(this, "com.telvilio.app.tool.pdfreader.office.pro.provider", selectedFile);
      } catch (Exception e) {
        uri = Uri.fromFile(selectedFile);
      }
      intent.putExtra(Intent.EXTRA_STREAM, uri);

      startActivity(Intent.createChooser(intent, "Share Document!"));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Pins a launcher shortcut that opens SplashScreen with the file path at page 0. The absolute
   * path is the shortcut id, so the same file maps to the same id. Nothing happens when pinning is
   * unsupported or the path is not a file, and the toast appears once the request is sent, before
   * the user confirms.
   */
  @Override
  public void onCreateShortcut(View view, List<File> files, int position) {
    Analytics.getInstance(this).logEvent("create_shortcut");
    selectedFile = files.get(position);
    if (ShortcutManagerCompat.isRequestPinShortcutSupported(this)) {
      Intent intent = new Intent(this, SplashScreen.class);
      intent.setAction(Intent.ACTION_VIEW);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("fileName", selectedFile.getAbsolutePath());
      intent.putExtra("pageNum", 0);
      if (selectedFile.isFile()) {
        ShortcutInfoCompat.Builder builder =
            new ShortcutInfoCompat.Builder(this, selectedFile.getAbsolutePath());
        builder.setIntent(intent);
        builder.setShortLabel(selectedFile.getName());
        int iconRes;
        // Same case-sensitive extension-to-icon mapping as buildFileNotification.
        if (selectedFile.getName().endsWith(".pdf")) {
          iconRes = R.drawable.mn_pdf;
        } else if (selectedFile.getName().endsWith(".xls")
            || selectedFile.getName().endsWith(".xlsx")) {
          iconRes = R.drawable.mn_excel;
        } else if (selectedFile.getName().endsWith(".jpg")
            || selectedFile.getName().endsWith(".png")
            || selectedFile.getName().endsWith(".gif")) {
          iconRes = R.drawable.mn_img;
        } else if (selectedFile.getName().endsWith(".ppt")
            || selectedFile.getName().endsWith(".pptx")) {
          iconRes = R.drawable.mn_ppt;
        } else if (selectedFile.getName().endsWith(".doc")
            || selectedFile.getName().endsWith(".docx")
            || selectedFile.getName().endsWith(".docb")) {
          iconRes = R.drawable.mn_word;
        } else {
          iconRes = R.drawable.mn_txt;
        }
        builder.setIcon(IconCompat.createWithResource(this, iconRes));
        ShortcutManagerCompat.requestPinShortcut(this, builder.build(), null);
        Toast.makeText(this, "Create shortcut success!", Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * The file the current action concerns. Each file callback sets it, and openSelectedFile, the ad
   * action listener and the delete dialogs read it later, so it must be set before
   * showInterstitial is called.
   */
  File selectedFile;

  /**
   * Opens selectedFile by extension. selectedFile must be non-null, and a path that is not an
   * existing file does nothing. PDF, PowerPoint and Word files are saved as filePathClick for the
   * unfinished-file reminder, and viewers started with 998 return through onActivityResult's
   * rating and promo logic.
   */
  private void openSelectedFile() {
    if (selectedFile.isFile()) {
      if (selectedFile.getName().endsWith(".pdf")) {
        SharedPreferences pref = getSharedPreferences("my_app", 0);
        pref.edit().putString("filePathClick", selectedFile.getAbsolutePath()).commit();
        Analytics.getInstance(this).logEvent("click_file_pdf");
        bookmarkManager.addRecentFile(this, selectedFile);
        refreshDocuments();
        openDocumentViewer(selectedFile.getAbsolutePath());
      } else if (selectedFile.getName().endsWith(".xls")
          || selectedFile.getName().endsWith(".xlsx")) {
        Analytics.getInstance(this).logEvent("click_file_excel");
        bookmarkManager.addRecentFile(this, selectedFile);
        Intent intent = new Intent(this, ViewFilesActivity.class);
        intent.putExtra("filepath", selectedFile.getAbsolutePath());
        startActivityForResult(intent, 998);
        refreshDocuments();
        overridePendingTransition(ResourceUtil.getAnimId(this, "slide_up"), ResourceUtil.getAnimId(this, "no_animation"));
      } else if (selectedFile.getName().endsWith(".jpg")
          || selectedFile.getName().endsWith(".png")
          || selectedFile.getName().endsWith(".gif")) {
        // Images open in an external viewer; the content URI plus the read grant let that app read
        // the file.
        bookmarkManager.addRecentFile(this, selectedFile);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // set the data and type. Get all image types. The viewer may read the provider's URI.
        intent.setDataAndType(FileProvider.getUriForFile(this, "com.telvilio.app.tool.pdfreader.office.pro.provider", selectedFile), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
        refreshDocuments();
      } else if (selectedFile.getName().endsWith(".ppt")
          || selectedFile.getName().endsWith(".pptx")) {
        SharedPreferences pref = getSharedPreferences("my_app", 0);
        pref.edit().putString("filePathClick", selectedFile.getAbsolutePath()).commit();
        Analytics.getInstance(this).logEvent("click_file_ppt");
        Intent intent = new Intent(this, ViewFilesActivity.class);
        intent.putExtra("filepath", selectedFile.getAbsolutePath());
        startActivityForResult(intent, 998);
        overridePendingTransition(ResourceUtil.getAnimId(this, "slide_up"), ResourceUtil.getAnimId(this, "no_animation"));
      } else if (selectedFile.getName().endsWith(".doc")
          || selectedFile.getName().endsWith(".docx")
          || selectedFile.getName().endsWith(".docb")) {
        SharedPreferences pref = getSharedPreferences("my_app", 0);
        pref.edit().putString("filePathClick", selectedFile.getAbsolutePath()).commit();
        Analytics.getInstance(this).logEvent("click_file_word");
        Intent intent = new Intent(this, ViewFilesActivity.class);
        intent.putExtra("filepath", selectedFile.getAbsolutePath());
        startActivityForResult(intent, 998);
        overridePendingTransition(ResourceUtil.getAnimId(this, "slide_up"), ResourceUtil.getAnimId(this, "no_animation"));
      } else {
        // Any other extension still goes to ViewFilesActivity under 998, but it is neither
        // recorded as a recent file nor saved for the reminder.
        Analytics.getInstance(this).logEvent("click_file_other");
        Intent intent = new Intent(this, ViewFilesActivity.class);
        intent.putExtra("filepath", selectedFile.getAbsolutePath());
        startActivityForResult(intent, 998);
        overridePendingTransition(ResourceUtil.getAnimId(this, "slide_up"), ResourceUtil.getAnimId(this, "no_animation"));
      }
    }
  }

  @Override
  public void onFileClick(View view, List<File> files, int position) {
    // The file opens later, when AdsManager reports the click_file action to the listener from
    // setupAds.
    selectedFile = files.get(position);
    skipNotifications = true;

    AdsManager.showInterstitial(this, "click_file");
  }

  @Override
  public void onSelectedFilePaths(String[] files) {
    // Only the first selected path is used.
    selectedFile = new File(files[0]);
    openSelectedFile();
  }

  /**
   * Document, toolset and office clicks fall through to hide the keyboard. Search shows the
   * keyboard and returns early, and any other view does nothing.
   */
  @Override
  public void onClick(View v) {
    if (v == tabDocumentLayout) {
      Analytics.getInstance(this).logEvent("click_tab_document");
      selectTab(tabDocumentIcon, tabDocumentText);
      showDocumentTab();
    } else if (v == tabToolsetLayout) {
      Analytics.getInstance(this).logEvent("click_tab_toolset");
      selectTab(tabToolsetIcon, tabToolsetText);
      showToolsetTab();
    } else if (v == tabOfficeLayout) {
      Analytics.getInstance(this).logEvent("click_tab_office");
      selectTab(tabOfficeIcon, tabOfficeText);
      showOfficeTab();
    } else {
      if (v == tabSearchLayout) {
        Analytics.getInstance(this).logEvent("click_tab_search");
        selectTab(tabSearchIcon, tabSearchText);
        showSearchTab();
        showKeyboard(this);
      }
      return;
    }

    // Ẩn keyboard sau khi chuyển tab
    hideKeyboard(this);
  }

  /**
   * Clears all four icons and labels first, so exactly one tab appears selected.
   */
  private void selectTab(ImageView icon, TextView text) {
    tabDocumentIcon.setSelected(false);
    tabToolsetIcon.setSelected(false);
    tabOfficeIcon.setSelected(false);
    tabSearchIcon.setSelected(false);
    tabDocumentText.setSelected(false);
    tabToolsetText.setSelected(false);
    tabOfficeText.setSelected(false);
    tabSearchText.setSelected(false);

    icon.setSelected(true);
    text.setSelected(true);
  }

  /**
   * Opens the in-app PDF viewer with a file URI under request code 998; a path that is not a file
   * shows a toast instead.
   */
  public void openDocumentViewer(String path) {
    File fileTemp = new File(path);
    if (fileTemp.isFile()) {
      Uri uri = Uri.fromFile(fileTemp);
      Intent intent = new Intent(this, PDFViewActivity.class);
      intent.setAction(Intent.ACTION_VIEW);
      intent.setData(uri);
      startActivityForResult(intent, 998);
      overridePendingTransition(ResourceUtil.getAnimId(this, "slide_up"), ResourceUtil.getAnimId(this, "no_animation"));
    } else {
      Toast.makeText(MainActivity.this, "Doesn't support this file!", Toast.LENGTH_SHORT).show();
    }
  }

  public void hideKeyboard(Activity activity) {
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
    // Find the currently focused view, so we can grab the correct window token from it.
    View view = activity.getCurrentFocus();
    // If no view currently has focus, create a new one, just so we can grab a window token from it.
    if (view == null) {
      view = new View(activity);
    }
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  public void showKeyboard(Activity activity) {
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
    View view = activity.getCurrentFocus();
    // Without a focused view, a new one stands in.
    if (view == null) {
      view = new View(activity);
    }
    imm.showSoftInput(view, 0);
  }

}
