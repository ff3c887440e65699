// Stand-in for AndroidX MultiDex: the platform loads every dex itself from API 21, so nothing to do.
package androidx.multidex;

import android.content.Context;

public final class MultiDex {
    public static void install(Context context) {
    }
}
