// Stand-in for the ad SDK's internal base of AdOptionsView: a row of ad-option icons driven by a cu.
package com.facebook.ads2.internal;

import android.content.Context;
import android.widget.LinearLayout;

public class cq extends LinearLayout {
    private cu api;

    public cq(Context context) {
        super(context);
    }

    public void a(cu api) {
        this.api = api;
    }
}
