// Stand-in for the Flurry analytics SDK: events are only written to the device log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
    /** Starts the app's analytics session. */
    public static void startSession(Context context) {
        Log.i("FlurryAgent", "session started: " + context.getPackageName());
    }

    public static void logEvent(String event) {
        Log.i("FlurryAgent", event);
    }
}
