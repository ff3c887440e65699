/*
 * A stateless singleton that runs vertical TranslateAnimations to show or hide a view. The show
 * path makes the view visible before it moves. The hide paths make it GONE once the animation
 * ends.
 */
package lib.reader.app.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Vertical slide animations that show or hide a panel. Offsets are in pixels along Y, durations in
 * milliseconds.
 */
public class AnimationUtil {
    private static final AnimationUtil INSTANCE = new AnimationUtil();

    public static AnimationUtil getInstance() {
        return INSTANCE;
    }

    /** Shows the view and slides it from fromY to toY. */
    public void slideUp(View view, float fromY, float toY, long duration) {
        view.setVisibility(View.VISIBLE);
        slide(view, fromY, toY, duration, false);
    }

    /** Slides the view from fromY to toY, then hides it. */
    public void slideDown(View view, float fromY, float toY, long duration) {
        slide(view, fromY, toY, duration, true);
    }

    /** Slides a list from fromY to toY, then hides it. */
    public void slideList(View view, float fromY, float toY, long duration) {
        slide(view, fromY, toY, duration, true);
    }

    private void slide(View view, float fromY, float toY, long duration, boolean hideAtEnd) {
        // Offsets are relative to the view's laid-out position: e.g. slideUp(v, 400, 0, 300)
        // starts 400 px below and ends in place over 300 ms.
        Animation animation = new TranslateAnimation(0, 0, fromY, toY);
        // fillAfter is not set, so the view returns to its layout position at the end; the hide
        // paths hide it at that moment.
        animation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // Captured from the slide call; false keeps the view visible for slideUp.
                if (hideAtEnd) view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        view.startAnimation(animation);
    }
}
