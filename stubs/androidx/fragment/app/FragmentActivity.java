// Stand-in for AndroidX's FragmentActivity: hands out a FragmentManager over the platform's.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private FragmentManager supportManager;

    public FragmentManager getSupportFragmentManager() {
        if (supportManager == null) supportManager = new FragmentManager(this);
        return supportManager;
    }
}
