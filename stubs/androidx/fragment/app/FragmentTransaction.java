// Stand-in for AndroidX's FragmentTransaction over the platform's: add, hide, show, commit. Tween
// (res/anim) animations run on the views of the fragments shown or hidden; animator resources go
// to the platform transaction.
package androidx.fragment.app;

import android.app.Activity;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final Activity activity;
    private final android.app.FragmentTransaction tx;
    private final List<Fragment> shown = new ArrayList<>();
    private final List<Fragment> hidden = new ArrayList<>();
    private int enterAnim, exitAnim;

    FragmentTransaction(Activity activity, android.app.FragmentTransaction tx) {
        this.activity = activity;
        this.tx = tx;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        tx.add(containerViewId, fragment);
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        tx.hide(fragment);
        hidden.add(fragment);
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        tx.show(fragment);
        shown.add(fragment);
        return this;
    }

    public FragmentTransaction setCustomAnimations(int enter, int exit) {
        if (isAnimator(enter) || isAnimator(exit)) {
            tx.setCustomAnimations(enter, exit);
        } else {
            enterAnim = enter;
            exitAnim = exit;
        }
        return this;
    }

    public int commit() {
        // Tweens start here, before the platform transaction runs, and only on fragments passed to
        // show or hide. AndroidX also animates fragments that are added, and does so when the
        // transaction executes.
        animate(shown, enterAnim, true);
        animate(hidden, exitAnim, false);
        return tx.commit();
    }

    private boolean isAnimator(int res) {
        return res != 0 && "animator".equals(activity.getResources().getResourceTypeName(res));
    }

    /** Animates the fragments whose visibility this transaction changes. */
    private void animate(List<Fragment> fragments, int anim, boolean showing) {
        if (anim == 0) return;
        for (Fragment f : fragments) {
            View v = f.getView();
            if (v != null && f.isHidden() == showing) {
                v.startAnimation(AnimationUtils.loadAnimation(activity, anim));
            }
        }
    }
}
