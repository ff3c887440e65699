/*
 * Passes event names to Flurry through a single shared instance.
 */
package lib.reader.app.utils;

import android.content.Context;

import com.flurry.android.FlurryAgent;

/** The app's event log: hands each event to the analytics service. */
public class Analytics {
    private static Analytics instance;

    private Analytics() {
    }

    /**
     * synchronized keeps two first callers from creating two instances; the context is not used.
     */
    public static synchronized Analytics getInstance(Context context) {
        if (instance == null) instance = new Analytics();
        return instance;
    }

    public void logEvent(String event) {
        FlurryAgent.logEvent(event);
    }
}
