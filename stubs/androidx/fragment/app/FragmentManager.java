// Stand-in for AndroidX's FragmentManager: a() begins a transaction on the activity's platform FragmentManager.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentManager {
    private final Activity activity;

    FragmentManager(Activity activity) {
        this.activity = activity;
    }

    public FragmentTransaction a() {
        return new FragmentTransaction(activity, activity.getFragmentManager().beginTransaction());
    }
}
