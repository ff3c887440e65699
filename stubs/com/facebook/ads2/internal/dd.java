// Stand-in for the ad SDK's internal video-renderer controller: keeps the renderer and its
// background-playback mode; no video ad ever loads, so there is nothing to play once prepared.
package com.facebook.ads2.internal;

import android.content.Context;

import com.facebook.ads2.MediaViewVideoRenderer;

public class dd {
    MediaViewVideoRenderer renderer;
    int backgroundMode;

    public void a(Context context, MediaViewVideoRenderer view, MediaViewVideoRenderer api, int backgroundMode) {
        this.renderer = api;
        this.backgroundMode = backgroundMode;
    }

    public void c() {
    }
}
