// Stand-in for the ad SDK's start-up call (obfuscated class name): there are no ads to start.
package com.facebook.android.gms.ads;

import android.app.Activity;

public class m {
    public static void loadAds(Activity activity) {
    }
}
