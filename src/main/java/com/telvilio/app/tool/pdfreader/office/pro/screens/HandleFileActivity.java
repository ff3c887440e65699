/*
 * Receives a document URI from an incoming intent, turns it into a file path and forwards the file
 * to PDFViewActivity or ViewFilesActivity, then finishes. Control runs onCreate, then
 * requestStoragePermission, then onPermissionGranted (directly, after the permission dialog, or
 * after the settings screen returns), then applyAdsSetting, whose onAdAction callback calls
 * handleIntent and then openFile. currentFile carries the chosen file from handleIntent to
 * openFile. A path whose canonical form lies inside the app's own data directory is refused with
 * an error toast.
 */
package com.telvilio.app.tool.pdfreader.office.pro.screens;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.compat.Config;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.android.gms.ads.m;
import com.telvilio.app.tool.pdfreader.office.pro.R;

import lib.reader.app.utils.AdsManager;
import lib.reader.app.utils.Analytics;
import lib.reader.app.utils.BookmarkManager;
import pdf.reader.app.util.FileUtils;
import lib.reader.app.utils.ResourceUtil;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class HandleFileActivity extends AppCompatActivity {
    /**
     * Set only by handleIntent, after the data-directory check has passed; openFile reads it.
     */
    private File currentFile;

    /**
     * Stores the ads flag in the "my_app" preferences with a synchronous commit, so the next
     * onPermissionGranted reads the same value. It then loads ads. The file is opened only when
     * AdsManager calls onAdAction, because that callback is the only caller of handleIntent.
     */
    private void applyAdsSetting(boolean newValue) {
        getSharedPreferences("my_app", 0).edit().putBoolean("is_show_ads", newValue).commit();
        AdsManager.loadAds(this, newValue, new AdsManager.AdsListener() {
            @Override
            public void onAdsReady() {

            }

            @Override
            public void onAdAction(Activity activity, String action, boolean showAds) {
                HandleFileActivity.this.handleIntent();
            }

            @Override
            public void onUpdateInfo(AdsManager.UpdateInfo info) {

            }

            @Override
            public void onMoreAppsLoaded(ArrayList<AdsManager.AdItem> arrayList) {

            }

            @Override
            public void onAdsClosed() {

            }
        });
        if (!newValue) {
            AdsManager.setAdsDisabled(this, true);
        } else {
            AdsManager.setAdsDisabled(this, false);
        }
    }

    /**
     * Relative strings are resolved against the process working directory. Already-absolute
     * strings come back unchanged.
     */
    private String absolutePathOf(String str) {
        return new File(str).getAbsolutePath();
    }

    /**
     * Canonical paths resolve symlinks and ".." segments before the comparison. The appended
     * separator stops a sibling from matching, e.g. with dataDir "/data/user/0/pkg",
     * "/data/user/0/pkg/files/a.pdf" matches but "/data/user/0/pkg2/a.pdf" does not. If
     * canonicalization throws, the file counts as inside, so handleIntent refuses it.
     */
    private boolean isInAppDataDir(File file) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    private void handleIntent() {
        Uri data = getIntent().getData();
        // With no URI in the intent there is nothing to open, so the activity reports the error
        // and closes.
        if (data == null) {
            showOpenError();
            finish();
            return;
        }
        String resolvedPath = null;
        String path = data.getPath();
        // A path that starts with the "root" folder loses it (4 characters after the "/"), e.g.
        // "/root/storage/emulated/0/a.pdf" becomes "/storage/emulated/0/a.pdf".
        if (path.startsWith("/root/")) {
            path = path.substring(path.indexOf("root") + 4);
        } else if (path.indexOf("AirDroid") != -1) {
            // Skips "AirDroid" plus the one character after it, 9 in all, e.g.
            // "/x/AirDroid/docs/a.pdf" becomes "/storage/emulated/0/docs/a.pdf".
            path = "/storage/emulated/0/" + path.substring(path.indexOf("AirDroid") + 9);
        } else {
            try {
                // Every other URI is resolved from the full URI rather than from its raw path.
                resolvedPath = FileUtils.getPath(this, data);
            } catch (URISyntaxException e2) {
                e2.printStackTrace();
            }
            path = resolvedPath;
        }
        // A null path here means FileUtils.getPath returned null or threw, because resolvedPath
        // stays null in that case.
        if (path == null) {
            Toast.makeText(this, getResources().getString(R.string.this_file_manager), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        File requested = new File(path);
        // An incoming URI cannot be used to open files under the app's private data directory.
        if (isInAppDataDir(requested)) {
            showOpenError();
            finish();
            return;
        }
        this.currentFile = requested;
        openFile();
    }

    /**
     * Request code 111 is matched in onRequestPermissionsResult. The request asks for both read
     * and write storage, but only read is checked before it.
     */
    private void requestStoragePermission() {
        // Below API 23 the permission is granted at install time, so the request is skipped.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onPermissionGranted();
            return;
        }
        requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 111);
    }

    private void onPermissionGranted() {
        // Defaults to true when the flag has never been written. AdsManager.init runs before
        // applyAdsSetting uses AdsManager.
        boolean showAds = getSharedPreferences("my_app", 0).getBoolean("is_show_ads", true);
        Config.DEBUG = true;
        AdsManager.init(this);
        applyAdsSetting(showAds);
        Config.cc();
    }

    /**
     * Only ".pdf" files go to PDFViewActivity; every other name goes to a viewer through the
     * "filepath" extra. Matching is case-sensitive, so "A.PDF" takes the "other" branch. Only PDF
     * and Excel files are recorded as recent.
     */
    private void openFile() {
        // A missing currentFile, or one that is not a regular file, opens nothing, and the
        // activity still finishes below.
        if (this.currentFile != null && currentFile.isFile()) {
            Intent intent;

            if(currentFile.getName().endsWith(".pdf")){
                Analytics.getInstance(this).logEvent("click_file_pdf_by_handle");
                new BookmarkManager(this).addRecentFile(this, this.currentFile);
                openDocument(absolutePathOf(currentFile.getAbsolutePath()));
            }else{
                if(currentFile.getName().endsWith(".xls")||currentFile.getName().endsWith(".xlsx")){
                    Analytics.getInstance(this).logEvent("click_file_exce_by_handlel");
                    new BookmarkManager(this).addRecentFile(this, this.currentFile);
                    intent = new Intent(this, ViewFilesActivity.class);
                }else if(currentFile.getName().endsWith(".ppt")||currentFile.getName().endsWith(".pptx")){
                    Analytics.getInstance(this).logEvent("click_file_ppt_by_handle");
                    intent = new Intent(this, ViewFilesActivity.class);
                }else if(currentFile.getName().endsWith(".doc")||currentFile.getName().endsWith(".docx")||currentFile.getName().endsWith(".docb")){
                    Analytics.getInstance(this).logEvent("click_file_word_by_handle");
                    intent = new Intent(this, ViewFilesActivity.class);
                }else{
                    Analytics.getInstance(this).logEvent("click_file_other_by_handle");
                    intent = new Intent(this, ViewFilesActivity.class);
                }
                intent.putExtra("filepath", this.currentFile.getAbsolutePath());
                startActivityForResult(intent, 998);
                overridePendingTransition(ResourceUtil.getAnimId(this, "slide_up"), ResourceUtil.getAnimId(this, "no_animation"));
            }
        }
        // Runs on every path, including right after a viewer was launched for request 998;
        // onActivityResult has no branch for 998.
        finish();
    }


    private void showOpenError() {
        Toast.makeText(this, getString(ResourceUtil.getStringId(this, "could_not_open_file")), Toast.LENGTH_SHORT).show();
    }


    /**
     * For a path that is not a regular file, this shows a literal toast and returns without
     * launching anything. When called from openFile, the activity still finishes afterwards.
     */
    public void openDocument(String filePath) {
        File file = new File(filePath);
        if (!file.isFile()) {
            Toast.makeText(this, "Doesn't support this file!", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri fromFile = Uri.fromFile(file);
        Intent intent = new Intent(this, PDFViewActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(fromFile);
        startActivityForResult(intent, 998);
        overridePendingTransition(ResourceUtil.getAnimId(this, "slide_up"), ResourceUtil.getAnimId(this, "no_animation"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int readPermission = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
        // Only request 321, the app-settings screen opened from onRequestPermissionsResult, is
        // handled, and only on API 23 and up. If read permission is still missing the activity
        // closes; otherwise the normal flow resumes through onPermissionGranted.
        if (requestCode == 321 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (readPermission != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, getResources().getString(R.string.plz_grant_per), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            onPermissionGranted();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        m.loadAds(this);
        // FEATURE_NO_TITLE and FLAG_FULLSCREEN must be set before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceUtil.getLayoutId(this, "activity_handle_file"));
        // Everything after window setup is driven from here, through the permission check.
        requestStoragePermission();
    }

    @Override
    protected void onDestroy() {
        // Ads are torn down before the superclass destroys the activity.
        AdsManager.destroyAds();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pauseAds here pairs with resumeAds in onResume.
        AdsManager.pauseAds();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 111) {
            // Example: both permissions granted means neither shows a rationale and both are
            // granted, so grantedCount is 2, which equals the length, and onPermissionGranted
            // runs. A denial with "don't ask again" shows no rationale and is not granted, so it
            // counts as denied, and the settings screen opens with request 321. A plain denial
            // that still shows a rationale counts in neither total, so grantedCount stays below
            // the length and only a toast appears. An empty permissions array gives 0 == 0 and
            // also proceeds.
            int grantedCount = 0;
            int deniedCount = 0;
            // Only permissions without a rationale to show are counted as granted or denied
            for (int i = 0; i < permissions.length; i++) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    if (ContextCompat.checkSelfPermission(this, permissions[i]) == PackageManager.PERMISSION_GRANTED) {
                        grantedCount++;
                    } else {
                        deniedCount++;
                    }
                }
            }
            if (deniedCount != 0) {
                startActivityForResult(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", getPackageName(), null)), 321);
                Toast.makeText(this, getResources().getString(R.string.plz_grant_per), Toast.LENGTH_SHORT).show();
            } else if (grantedCount == permissions.length) {
                onPermissionGranted();
            } else {
                Toast.makeText(this, getResources().getString(R.string.plz_grant_per), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsManager.resumeAds();
    }
}
