package com.facebook.ads2;

/**
 * Base interface for ads.
 */
public interface Ad {

  /**
   * Destroys the ad and releases resources being held.
   */
  void destroy();

  /**
   * Returns a String that identifies your ad placement.
   *
   * @return String that identifies your placement.
   */
  String getPlacementId();

  /**
   * Indicates whether the ad has been invalidated.
   */
  boolean isAdInvalidated();

  /**
   * Initiates a request to load an ad.
   */
  void loadAd();

  /**
   * Initiates a request to load a bid based ad.
   *
   * @param bidPayload bid payload
   */
  void loadAdFromBid(String bidPayload);

  /**
   * Sets additional ad hints.
   *
   * @param extraHints User specified extra hints
   */
  void setExtraHints(ExtraHints extraHints);
}
