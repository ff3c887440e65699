// Stand-in for AndroidX's FragmentManager: beginTransaction() on the activity's platform FragmentManager.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentManager {
    private final Activity activity;

    FragmentManager(Activity activity) {
        this.activity = activity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(activity, activity.getFragmentManager().beginTransaction());
    }
}
