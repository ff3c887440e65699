package com.facebook.ads2;

import android.content.Context;

import com.facebook.ads2.internal.gf;

/**
 * Provides bidder tokens.
 */
public final class BidderTokenProvider {

  /**
   * Returns a bidder token for the given context.
   *
   * @param context from where it gets called
   * @return bidder token string
   */
  public static String getBidderToken(Context context) {
    // The same context is passed both to gf.a and to the token call.
    return gf.a(context).i().a(context);
  }
}
