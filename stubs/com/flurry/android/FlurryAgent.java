// Stand-in for the Flurry analytics SDK: events are only written to the device log.
package com.flurry.android;

import android.util.Log;

public class FlurryAgent {
    public static void logEvent(String event) {
        Log.i("FlurryAgent", event);
    }
}
