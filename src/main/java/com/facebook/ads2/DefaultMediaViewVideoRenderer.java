/*
 * A MediaViewVideoRenderer whose four constructors each call the superclass, then a(context). That
 * helper fetches a dd from gf.a(context).h() and passes it the context, this view, the superclass
 * renderer API and the value 0. When playback is prepared, onPrepared runs the superclass handling
 * and then c.c().
 */
package com.facebook.ads2;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import com.facebook.ads2.internal.dd;
import com.facebook.ads2.internal.gf;

/**
 * Default media view video renderer.
 */
public final class DefaultMediaViewVideoRenderer extends MediaViewVideoRenderer {

  private dd c;

  public DefaultMediaViewVideoRenderer(Context context) {
    super(context);
    a(context);
  }

  public DefaultMediaViewVideoRenderer(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    a(context);
  }

  public DefaultMediaViewVideoRenderer(
    Context context,
    AttributeSet attributeSet,
    int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
    a(context);
  }

  @TargetApi(21)
  public DefaultMediaViewVideoRenderer(
    Context context,
    AttributeSet attributeSet,
    int defStyleAttr,
    int defStyleRes) {
    super(context, attributeSet, defStyleAttr, defStyleRes);
    a(context);
  }

  /**
   * Runs only after the superclass constructor, so getMediaViewVideoRendererApi() is read from an
   * initialised parent.
   */
  private void a(Context context) {
    c = gf.a(context).h();
    c.a(context, this, getMediaViewVideoRendererApi(), 0);
  }

  @Override
  public void onPrepared() {
    super.onPrepared();
    c.c();
  }
}
