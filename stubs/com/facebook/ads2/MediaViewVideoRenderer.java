// Stand-in for the ad SDK's MediaViewVideoRenderer: the base of the video renderers; no video ad ever loads.
package com.facebook.ads2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class MediaViewVideoRenderer extends FrameLayout {
    public MediaViewVideoRenderer(Context context) {
        super(context);
    }

    public MediaViewVideoRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaViewVideoRenderer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MediaViewVideoRenderer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** The renderer as the ad service drives it. */
    protected final MediaViewVideoRenderer getMediaViewVideoRendererApi() {
        return this;
    }

    public void onPrepared() {
    }

    public boolean shouldAllowBackgroundPlayback() {
        return false;
    }
}
