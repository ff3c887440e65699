// Stand-in for AndroidX Core's ShortcutInfoCompat: builds a platform ShortcutInfo
// (setIntent, setShortLabel, setIcon, build).
package androidx.core.content.pm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;

import androidx.core.graphics.drawable.IconCompat;

/**
 * Unlike AndroidX, which keeps its own fields until it converts, this stub wraps the platform
 * builder and so needs API 25 or newer.
 */
public class ShortcutInfoCompat {
    final ShortcutInfo info;

    ShortcutInfoCompat(ShortcutInfo info) {
        this.info = info;
    }

    public static class Builder {
        private final ShortcutInfo.Builder builder;

        public Builder(Context context, String id) {
            builder = new ShortcutInfo.Builder(context, id);
        }

        public Builder setIntent(Intent intent) {
            builder.setIntent(intent);
            return this;
        }

        public Builder setShortLabel(CharSequence label) {
            builder.setShortLabel(label);
            return this;
        }

        public Builder setIcon(IconCompat icon) {
            builder.setIcon(icon.toIcon());
            return this;
        }

        public ShortcutInfoCompat build() {
            return new ShortcutInfoCompat(builder.build());
        }
    }
}
