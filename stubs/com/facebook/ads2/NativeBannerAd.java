// Stand-in for the ad SDK's NativeBannerAd: a banner-sized native ad that never loads.
package com.facebook.ads2;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        super(placementId);
    }

    /** With no ad loaded there is nothing to attach to the views. */
    public void registerViewForInteraction(View container, MediaView iconView, List<View> clickableViews) {
    }
}
