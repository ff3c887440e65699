// Stand-in for AndroidX Core's NotificationCompat.Builder over the platform Notification.Builder:
// b(title), a(text), b(icon), a(priority), setLargeIcon, a(PendingIntent), a(autoCancel), a()/build().
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationCompat {
    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        public Builder b(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder a(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder b(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder a(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public Builder a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Notification a() {
            return builder.build();
        }

        public Notification build() {
            return builder.build();
        }
    }
}
