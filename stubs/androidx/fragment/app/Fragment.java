// Stand-in for AndroidX's Fragment: the platform android.app.Fragment.
package androidx.fragment.app;

/**
 * Unlike AndroidX, whose Fragment is a class of its own, this stub extends the platform Fragment.
 */
public class Fragment extends android.app.Fragment {
}
