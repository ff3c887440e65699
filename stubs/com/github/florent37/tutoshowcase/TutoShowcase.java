// Stand-in for the TutoShowcase library: a dimmed overlay with a tutorial layout over the activity,
// a swipe-left hint on the target view; a tap dismisses it.
package com.github.florent37.tutoshowcase;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * Nothing is cut out of the dim layer around the target here, while the library's own TutoShowcase
 * can highlight a view with a circle or rounded shape.
 */
public class TutoShowcase {
    public interface Listener {
        void onDismissed();
    }

    private final Activity activity;
    private final FrameLayout overlay;
    private Listener listener;
    private View target;
    private boolean swipeLeft;
    private boolean animated;
    private int delay;

    private TutoShowcase(Activity activity) {
        this.activity = activity;
        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(0xB3000000);
        overlay.setOnClickListener(v -> dismiss());
    }

    public static TutoShowcase from(Activity activity) {
        return new TutoShowcase(activity);
    }

    public TutoShowcase setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public TutoShowcase setContentView(int layoutId) {
        LayoutInflater.from(activity).inflate(layoutId, overlay, true);
        return this;
    }

    public TutoShowcase on(View view) {
        target = view;
        return this;
    }

    public TutoShowcase displaySwipableLeft() {
        swipeLeft = true;
        return this;
    }

    public TutoShowcase delayed(int millis) {
        delay = millis;
        return this;
    }

    public TutoShowcase animated(boolean animated) {
        this.animated = animated;
        return this;
    }

    public void show() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.postDelayed(() -> {
            content.addView(overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (swipeLeft && target != null) addSwipeHint(content);
        }, delay);
    }

    /** A white dot at the right of the target that moves left, the gesture to make. */
    private void addSwipeHint(ViewGroup content) {
        int[] at = new int[2];
        int[] origin = new int[2];
        target.getLocationInWindow(at);
        content.getLocationInWindow(origin);
        int size = (int) (40 * activity.getResources().getDisplayMetrics().density);
        View dot = new View(activity);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(0xCCFFFFFF);
        dot.setBackground(shape);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.leftMargin = at[0] - origin[0] + target.getWidth() * 3 / 4 - size / 2;
        params.topMargin = at[1] - origin[1] + target.getHeight() / 2 - size / 2;
        overlay.addView(dot, params);
        if (animated) {
            Animation swipe = new TranslateAnimation(0, -target.getWidth() / 2f, 0, 0);
            swipe.setDuration(1000);
            swipe.setRepeatCount(Animation.INFINITE);
            dot.startAnimation(swipe);
        }
    }

    private void dismiss() {
        ((ViewGroup) overlay.getParent()).removeView(overlay);
        if (listener != null) listener.onDismissed();
    }
}
