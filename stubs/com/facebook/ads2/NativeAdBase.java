// Stand-in for the ad SDK's NativeAdBase: a native ad that never loads, so it has no texts
// and no call to action.
package com.facebook.ads2;

public abstract class NativeAdBase implements Ad {
    private final String placementId;
    private boolean destroyed;

    NativeAdBase(String placementId) {
        this.placementId = placementId;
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

    /**
     * Nothing is requested here, so isAdLoaded stays false; the Audience Network SDK fetches an ad
     * and then reports it loaded.
     */
    @Override
    public void loadAd() {
    }

    @Override
    public void loadAdFromBid(String bidPayload) {
    }

    @Override
    public void setExtraHints(ExtraHints extraHints) {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public String getAdCallToAction() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    /** Nothing is registered while no ad is loaded. */
    public void unregisterView() {
    }
}
