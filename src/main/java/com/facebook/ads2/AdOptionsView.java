package com.facebook.ads2;

import android.content.Context;

import com.facebook.ads2.internal.cq;
import com.facebook.ads2.internal.cu;
import com.facebook.ads2.internal.gf;

public class AdOptionsView extends cq {

  /**
   * Set in both constructors before a(a), so the icon setters below always find it assigned.
   */
  private final cu a;

  public enum Orientation {
    HORIZONTAL,
    VERTICAL
  }

  public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout adLayout) {
    super(context);
    a = gf.a(context).a(context, nativeAd, adLayout, this);
    // Hands the same object to the base class, which then shares it with the setters below.
    a(a);
  }

  public AdOptionsView(
      Context context,
      NativeAdBase nativeAd,
      NativeAdLayout adLayout,
      Orientation orientation,
      int iconSizeInDP) {
    super(context);
    // The icon size is in dp, the same unit as setIconSizeDp.
    a = gf.a(context)
        .a(context, nativeAd, adLayout, orientation, iconSizeInDP, this);
    a(a);
  }

  /**
   * Set the color of rendered icons.
   */
  public void setIconColor(int color) {
    a.a(color);
  }

  /**
   * Set the size of rendered icons in dp.
   */
  public void setIconSizeDp(int iconSizeInDP) {
    a.b(iconSizeInDP);
  }

  /**
   * Set whether a single icon is shown.
   */
  public void setSingleIcon(boolean singleIcon) {
    a.a_(singleIcon);
  }

}
