/*
 * A deprecated MediaView subclass with no behaviour of its own; each constructor forwards its
 * arguments unchanged to the matching MediaView constructor.
 */
package com.facebook.ads2;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

@Deprecated
public class AdIconView extends MediaView {

  public AdIconView(Context context) {
    super(context);
  }

  public AdIconView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AdIconView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Only for API level 21 and up, the level that added four-argument view constructors.
   */
  @TargetApi(21)
  public AdIconView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    super(context, attrs, defStyle, defStyleRes);
  }
}
