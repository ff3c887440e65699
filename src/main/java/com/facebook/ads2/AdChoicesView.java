/*
 * A deprecated RelativeLayout with no state of its own. Every constructor ends in the
 * four-argument one, which gives this view, the context and the native ad to the object returned
 * by gf.a(context), then passes on the clickable flag and container.
 */
package com.facebook.ads2;

import android.content.Context;
import android.widget.RelativeLayout;

import com.facebook.ads2.internal.gf;
import com.facebook.ads2.internal.kt;

@Deprecated
public class AdChoicesView extends RelativeLayout {
  @Deprecated
  public AdChoicesView(Context context, NativeAdBase nativeAd) {
    // Chains through the three-argument boolean constructor, so it ends with clickable false and a
    // null container.
    this(kt.a(context, "Context can not be null."), nativeAd, false);
  }

  @Deprecated
  public AdChoicesView(Context context, NativeAdBase nativeAd, NativeAdLayout adContainer) {
    this(kt.a(context, "Context can not be null."), nativeAd, false, adContainer);
  }

  @Deprecated
  public AdChoicesView(Context context, NativeAdBase nativeAd, boolean clickable) {
    // Each hop passes the context through kt.a again before the next constructor sees it.
    this(kt.a(context, "Context can not be null."), nativeAd, clickable, null);
  }

  @Deprecated
  public AdChoicesView(Context context, NativeAdBase nativeAd, boolean clickable, NativeAdLayout adContainer) {
    super(kt.a(context, "Context can not be null."));
    // Uses the raw context argument here, not the kt.a result from the super call.
    gf.a(context).a(this, context, nativeAd).a(clickable, adContainer);
  }
}
