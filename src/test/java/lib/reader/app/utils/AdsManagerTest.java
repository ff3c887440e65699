/*
 * Exercises AdsManager's static entry points on a Robolectric Activity with a listener that turns
 * each callback into a string in events. Tests compare events with literal lists, so they check
 * order as well as content. Callbacks posted to the main thread appear only after the main looper
 * is idled, and the config test waits in a loop because the config arrives asynchronously.
 */
package lib.reader.app.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    private final AdsManager.AdsListener listener = new AdsManager.AdsListener() {
        public void onAdsReady() {
            events.add("ready");
        }

        public void onAdsClosed() {
            events.add("closed");
        }

        public void onAdAction(Activity a, String action, boolean showAds) {
            // Records the action, the showAds flag and whether the callback was given this test's
            // activity.
            events.add(action + " " + showAds + " " + (a == activity));
        }

        public void onUpdateInfo(AdsManager.UpdateInfo info) {
            events.add("update " + info.getVersionCode() + " " + info.getStatus() + " " + info.getLink());
        }

        public void onMoreAppsLoaded(ArrayList<AdsManager.AdItem> apps) {
            events.add("apps " + apps.size() + " " + apps.get(0).getPackageName());
        }
    };

    @Test
    public void showInterstitialHandsTheActionOnAtOnce() {
        // loadAds itself is expected to report a splash action; each showInterstitial then hands
        // its action on at once, with showAds false once ads are disabled.
        AdsManager.loadAds(activity, true, listener);
        AdsManager.showInterstitial(activity, "click_file");
        AdsManager.setAdsDisabled(activity, true);
        AdsManager.showInterstitial(activity, "create_pdf_finish");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("splash true true", "click_file true true", "create_pdf_finish false true"), events);
    }

    @Test
    public void markAdShownCounts() {
        AdsManager.markAdShown(activity, "click_file");
        AdsManager.markAdShown(activity, "filter_pdf");
        // Each markAdShown is expected to increment numShowAds in the my_app preferences, so two
        // calls give 2.
        assertEquals(2, activity.getSharedPreferences("my_app", 0).getInt("numShowAds", 0));
    }

    @Test
    public void configFromUrlReachesUpdateInfoAndMoreApps() throws Exception {
        // Points the config URL preference at a local JSON file so no network is used; it must be
        // written before loadAds reads it.
        String url = new File("stubs/ads-config.json").toURI().toString();
        activity.getSharedPreferences("my_app", 0).edit().putString("ads_config_url", url).commit();
        AdsManager.loadAds(activity, true, listener);
        // Up to 500 rounds of 10 ms, about five seconds, idling the looper each time and stopping
        // once three events are in.
        for (int i = 0; i < 500 && events.size() < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("splash true true",
                "update 1357 1 https://play.google.com/store/apps/details?id=com.telvilio.app.tool.pdfreader.office.pro",
                "apps 2 org.example.notes"), events);
    }

    @Test
    public void noConfigReachesNeither() throws Exception {
        // With no config URL only the splash action arrives, carrying the false flag passed in;
        // the sleep gives any background work time to post before the check.
        AdsManager.loadAds(activity, false, listener);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("splash false true"), events);
    }
}
