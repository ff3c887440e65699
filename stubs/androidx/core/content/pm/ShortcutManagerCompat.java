// Stand-in for AndroidX Core's ShortcutManagerCompat over the platform ShortcutManager:
// isRequestPinShortcutSupported tells whether pinning is supported; requestPinShortcut asks for a pinned shortcut.
package androidx.core.content.pm;

import android.content.Context;
import android.content.IntentSender;
import android.content.pm.ShortcutManager;

public class ShortcutManagerCompat {
    public static boolean isRequestPinShortcutSupported(Context context) {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        // AndroidX falls back to a launcher broadcast below API 26, but this stub relies only on
        // the platform method.
        return manager != null && manager.isRequestPinShortcutSupported();
    }

    public static boolean requestPinShortcut(Context context, ShortcutInfoCompat shortcut, IntentSender callback) {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        return manager != null && manager.requestPinShortcut(shortcut.info, callback);
    }
}
