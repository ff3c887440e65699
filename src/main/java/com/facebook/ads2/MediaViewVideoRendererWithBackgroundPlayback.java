/*
 * A MediaViewVideoRenderer whose four constructors each call the superclass, then a(context). That
 * helper fetches a dd from gf.a(context).h() and passes it the context, this view, the superclass
 * renderer API and the value 1. onPrepared runs the superclass handling, then c.c(). Unlike
 * DefaultMediaViewVideoRenderer, it answers true to shouldAllowBackgroundPlayback.
 */
package com.facebook.ads2;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import com.facebook.ads2.internal.dd;
import com.facebook.ads2.internal.gf;

/**
 * Media view video renderer that allows background playback.
 */
public final class MediaViewVideoRendererWithBackgroundPlayback extends MediaViewVideoRenderer {

  private dd c;

  public MediaViewVideoRendererWithBackgroundPlayback(Context context) {
    super(context);
    a(context);
  }

  public MediaViewVideoRendererWithBackgroundPlayback(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    a(context);
  }

  public MediaViewVideoRendererWithBackgroundPlayback(Context context, AttributeSet attributeSet,
                                                      int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
    a(context);
  }

  @TargetApi(21)
  public MediaViewVideoRendererWithBackgroundPlayback(Context context, AttributeSet attributeSet,
                                                      int defStyleAttr, int defStyleRes) {
    super(context, attributeSet, defStyleAttr, defStyleRes);
    a(context);
  }

  private void a(Context context) {
    c = gf.a(context).h();
    // Passes 1 where DefaultMediaViewVideoRenderer passes 0; the rest of the setup is the same.
    c.a(context, this, getMediaViewVideoRendererApi(), 1);
  }

  @Override
  public void onPrepared() {
    super.onPrepared();
    c.c();
  }

  /**
   * Always returns true, whatever the superclass would answer.
   */
  @Override
  public boolean shouldAllowBackgroundPlayback() {
    return true;
  }

}
