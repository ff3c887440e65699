/*
 * Keeps a static registry of activity listeners and moves each ad step to the right one. loadAds
 * adds the caller and fires its "splash" action. showInterstitial sends later actions to the
 * newest activity still alive. readConfig fetches the config JSON on a worker thread and posts the
 * update info and app list back on the main thread. showAds is shared by every caller and travels
 * with each onAdAction.
 */
package lib.reader.app.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.view.ViewGroup;

import com.telvilio.app.tool.pdfreader.office.pro.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The app's ad flow. No ad ever loads or shows here, so every ad step ends at once in the listener
 * of the newest live activity that called loadAds: the action that waited for an ad goes on
 * through onAdAction. loadAds also reads the config (update info and more apps) from the
 * "ads_config_url" setting.
 */
public class AdsManager {
    /** Each registering activity with its listener, oldest first. */
    private static final ArrayList<Pair<Activity, AdsListener>> listeners = new ArrayList<>();
    /**
     * Set by loadAds and setAdsDisabled; the most recent call wins for every activity.
     */
    private static boolean showAds = true;

    /** An app of the more-apps list. */
    public static class AdItem {
        private final String packageName;
        private final String name;

        public AdItem(String packageName, String name) {
            this.packageName = packageName;
            this.name = name;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getName() {
            return name;
        }
    }

    /** The update info of the config: status 1 means an update is offered. */
    public static class UpdateInfo {
        private final int versionCode;
        private final int status;
        private final boolean forceUpdate;
        private final String message;
        private final String link;

        public UpdateInfo(int versionCode, int status, boolean forceUpdate, String message, String link) {
            this.versionCode = versionCode;
            this.status = status;
            this.forceUpdate = forceUpdate;
            this.message = message;
            this.link = link;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public int getStatus() {
            return status;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }

        public String getMessage() {
            return message;
        }

        public String getLink() {
            return link;
        }
    }

    public interface AdsListener {
        void onAdsReady();

        void onAdsClosed();

        /** The ad shown before action is over; the action goes on. */
        void onAdAction(Activity activity, String action, boolean showAds);

        void onUpdateInfo(UpdateInfo info);

        void onMoreAppsLoaded(ArrayList<AdItem> moreApps);
    }

    /** Ad SDK set-up: nothing to set up without ads. */
    public static void init(Context context) {
    }

    /**
     * Registers the listener, starts reading the config and reports the app-open ad closed
     * (action "splash").
     */
    public static void loadAds(Activity activity, boolean showAds, AdsListener adsListener) {
        // Drops an older entry for the same activity and entries of finished or destroyed
        // activities, so the list holds each live activity once and no dead ones pile up.
        listeners.removeIf(p -> p.first == activity || !isLive(p.first));
        listeners.add(new Pair<>(activity, adsListener));
        AdsManager.showAds = showAds;
        // Runs before the "splash" action, but its results arrive later on the main thread, after
        // onAdAction has returned.
        readConfig(activity, adsListener);
        // Called directly on the caller's listener, not through the registry.
        adsListener.onAdAction(activity, "splash", showAds);
    }

    private static void readConfig(Context context, final AdsListener adsListener) {
        final String url = context.getSharedPreferences("my_app", Context.MODE_PRIVATE)
                .getString("ads_config_url", context.getString(R.string.ads_config_url));
        if (url == null || url.isEmpty()) return;
        // Created on the calling thread so the worker can post results to the main looper;
        // listeners then touch views only on the UI thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                // Any failure in this block (network, malformed JSON, a missing versionCode or
                // packageName) lands in the catch, and the whole config is dropped with only a log
                // line.
                JSONObject config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                JSONObject u = config.optJSONObject("update");
                // update is optional; within it only versionCode is required, and the other fields
                // fall back to 0, false or "".
                final UpdateInfo info = u == null ? null : new UpdateInfo(u.getInt("versionCode"),
                        u.optInt("status"), u.optBoolean("forceUpdate"), u.optString("message"), u.optString("link"));
                JSONArray apps = config.optJSONArray("moreApps");
                final ArrayList<AdItem> items = new ArrayList<>();
                // A missing moreApps array skips the loop and leaves items empty.
                for (int i = 0; apps != null && i < apps.length(); i++) {
                    JSONObject app = apps.getJSONObject(i);
                    items.add(new AdItem(app.getString("packageName"), app.optString("name")));
                }
                // The captured listener is called even if its activity has since finished.
                main.post(() -> {
                    if (info != null) adsListener.onUpdateInfo(info);
                    // An empty array still reports an empty list; only a missing array skips the
                    // call.
                    if (apps != null) adsListener.onMoreAppsLoaded(items);
                });
            } catch (Exception e) {
                Log.w("AdsManager", "no ads config: " + e);
            }
        }).start();
    }

    /** Ads start with the next activity; none to load. */
    public static void loadInterstitial(Activity activity) {
    }

    private static boolean isLive(Activity activity) {
        // Both checks are needed: an activity can be finishing before it is destroyed.
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    /** No interstitial shows, so action goes on at once. */
    public static void showInterstitial(Activity activity, String action) {
        // Walks from the newest entry back and stops at the first live one; if none is alive, no
        // listener is called.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (isLive(listeners.get(i).first)) {
                // Passes the caller's activity, which may differ from the activity the listener
                // was registered with.
                listeners.get(i).second.onAdAction(activity, action, showAds);
                return;
            }
        }
    }

    /** Counts a shown ad in "numShowAds". */
    public static void markAdShown(Context context, String action) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("my_app", Context.MODE_PRIVATE);
        // Reads and writes the count in two steps, e.g. 3 becomes 4; apply saves it in the
        // background.
        prefs.edit().putInt("numShowAds", prefs.getInt("numShowAds", 0) + 1).apply();
    }

    /** No banner loads; the container stays empty. */
    public static void showBanner(Activity activity, ViewGroup container) {
    }

    public static void setAdsDisabled(Context context, boolean disabled) {
        // Only changes the flag that later onAdAction calls carry; no callback fires.
        showAds = !disabled;
    }

    public static void pauseAds() {
    }

    public static void resumeAds() {
    }

    public static void destroyAds() {
    }
}
