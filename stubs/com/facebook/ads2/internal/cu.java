// Stand-in for the ad SDK's internal ad-options/ad-choices view state: icon colour, icon size,
// single icon, clickable. No ad ever loads, so no icon is drawn.
package com.facebook.ads2.internal;

import android.view.View;

import com.facebook.ads2.NativeAdLayout;

public class cu {
    private final View view;
    int iconColor, iconSizeDp;
    boolean singleIcon;

    cu(View view) {
        this.view = view;
    }

    public void a(int color) {
        iconColor = color;
    }

    public void b(int iconSizeDp) {
        this.iconSizeDp = iconSizeDp;
    }

    public void a_(boolean singleIcon) {
        this.singleIcon = singleIcon;
    }

    public void a(boolean clickable, NativeAdLayout container) {
        view.setClickable(clickable);
    }
}
