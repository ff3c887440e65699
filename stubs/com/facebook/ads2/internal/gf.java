// Stand-in for the ad SDK's internal service entry point: makes the internals behind the public
// ad classes. No ad service is reachable, so no ad ever loads or shows.
package com.facebook.ads2.internal;

import android.content.Context;
import android.os.Bundle;

import com.facebook.ads2.AdChoicesView;
import com.facebook.ads2.AdOptionsView;
import com.facebook.ads2.AdSize;
import com.facebook.ads2.AudienceNetworkActivity;
import com.facebook.ads2.InstreamVideoAdView;
import com.facebook.ads2.NativeAdBase;
import com.facebook.ads2.NativeAdLayout;

public final class gf {
    private static final gf INSTANCE = new gf();

    public static gf a(Context context) {
        return INSTANCE;
    }

    public cu a(AdChoicesView view, Context context, NativeAdBase ad) {
        return new cu(view);
    }

    public cu a(Context context, NativeAdBase ad, NativeAdLayout layout, AdOptionsView view) {
        return new cu(view);
    }

    public cu a(Context context, NativeAdBase ad, NativeAdLayout layout, AdOptionsView.Orientation orientation,
            int iconSizeDp, AdOptionsView view) {
        view.setOrientation(orientation == AdOptionsView.Orientation.VERTICAL ? AdOptionsView.VERTICAL : AdOptionsView.HORIZONTAL);
        cu api = new cu(view);
        api.b(iconSizeDp);
        return api;
    }

    /** There is no ad to present, so the activity keeps the Activity defaults it hands in. */
    public da a(AudienceNetworkActivity activity, da defaults) {
        return defaults;
    }

    public dd h() {
        return new dd();
    }

    public Tokens i() {
        return new Tokens();
    }

    public de a(InstreamVideoAdView view, Context context, Bundle savedState) {
        return new de(savedState);
    }

    public de a(InstreamVideoAdView view, Context context, String placementId, AdSize size) {
        return new de(placementId);
    }

    /** Bidder tokens: with no ad service there is no token, so it is empty. */
    public static final class Tokens {
        public String a(Context context) {
            return "";
        }
    }
}
