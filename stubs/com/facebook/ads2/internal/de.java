// Stand-in for the ad SDK's internal in-stream video ad: it never loads, so it never shows;
// its placement survives in the saved state.
package com.facebook.ads2.internal;

import android.os.Bundle;

import com.facebook.ads2.Ad;
import com.facebook.ads2.ExtraHints;
import com.facebook.ads2.InstreamVideoAdListener;

public class de implements Ad {
    private static final String PLACEMENT = "placementId";
    private final String placementId;
    private boolean destroyed;

    de(String placementId) {
        this.placementId = placementId;
    }

    de(Bundle state) {
        this(state == null ? null : state.getString(PLACEMENT));
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public boolean isAdInvalidated() {
        return destroyed;
    }

    @Override
    public void loadAd() {
    }

    @Override
    public void loadAdFromBid(String bidPayload) {
    }

    @Override
    public void setExtraHints(ExtraHints extraHints) {
    }

    public void a(InstreamVideoAdListener listener) {
    }

    public boolean a() {
        return false;
    }

    public boolean b() {
        return false;
    }

    public Bundle c() {
        Bundle state = new Bundle();
        state.putString(PLACEMENT, placementId);
        return state;
    }
}
