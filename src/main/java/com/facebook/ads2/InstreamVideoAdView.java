package com.facebook.ads2;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.facebook.ads2.internal.de;
import com.facebook.ads2.internal.gf;

/**
 * View for an in-stream video ad.
 */
public class InstreamVideoAdView extends RelativeLayout implements Ad {

  /**
   * Assigned in both constructors; every Ad method and the other public methods forward to it.
   */
  private final de a;

  /**
   * Creates the ad from a saved instance state.
   *
   * @param context Your activity.
   * @param savedInstanceState Reference to saved instance state.
   */
  public InstreamVideoAdView(Context context, Bundle savedInstanceState) {
    super(context);
    // savedInstanceState should be a Bundle from getSaveInstanceState, which restores the ad
    // instead of naming a placement.
    a = gf.a(context).a(this, context, savedInstanceState);
  }

  /**
   * Creates the ad for a placement.
   *
   * @param context Your activity
   * @param placementId Your placement ID.
   */
  public InstreamVideoAdView(Context context, String placementId, AdSize adSize) {
    super(context);
    // adSize is passed through together with the placement ID.
    a = gf.a(context).a(this, context, placementId, adSize);
  }

  /**
   * Destroys the ad and releases resources being held.
   */
  @Override
  public void destroy() {
    a.destroy();
  }

  /**
   * Returns a String that identifies your ad placement.
   *
   * @return String that identifies your placement.
   */
  @Override
  public String getPlacementId() {
    return a.getPlacementId();
  }

  /**
   * Returns a Bundle that can be later used to restore the ad.
   *
   * @return {@link Bundle} with the ad state.
   */
  public Bundle getSaveInstanceState() {
    // The returned Bundle is what the Bundle constructor accepts when recreating this view.
    return a.c();
  }


  /**
   * Indicates whether the ad has been invalidated.
   */
  @Override
  public boolean isAdInvalidated() {
    return a.isAdInvalidated();
  }

  /**
   * Tells you if the ad is loaded.
   *
   * @return Boolean representing if the ad is loaded.
   */
  public boolean isAdLoaded() {
    // Maps to a.b(), which differs from isAdInvalidated below.
    return a.b();
  }

  /**
   * Initiates a request to load an ad.
   */
  @Override
  public void loadAd() {
    a.loadAd();
  }

  /**
   * Initiates a request to load a bid based ad.
   *
   * @param bidPayload bid payload
   */
  @Override
  public void loadAdFromBid(String bidPayload) {
    a.loadAdFromBid(bidPayload);
  }

  /**
   * Sets a listener to be notified of ad events.
   *
   * @param instreamVideoAdListener Listener to notify the user of events.
   */
  public void setAdListener(InstreamVideoAdListener instreamVideoAdListener) {
    a.a(instreamVideoAdListener);
  }

  /**
   * Sets additional ad hints.
   *
   * @param extraHints User specified extra hints
   */
  @Override
  public void setExtraHints(ExtraHints extraHints) {
    a.setExtraHints(extraHints);
  }

  /**
   * Shows the ad.
   *
   * @return boolean represents whether the ad is being shown.
   */
  public boolean show() {
    // The result of a.a() is returned unchanged as whether the ad is shown.
    return a.a();
  }
}
