// Stand-in for the ad SDK's AdSize: the width and height in dp of an ad view.
package com.facebook.ads2;

public final class AdSize {
    public final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
