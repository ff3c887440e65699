/*
 * Receives a broadcast whose extras carry a ready-built Notification and an int id, and posts that
 * notification through the system notification manager.
 */
package com.telvilio.app.tool.pdfreader.office.pro.notifi;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Posts the notification carried in the alarm's intent, under the id carried there. */
public class NotificationPublisher extends BroadcastReceiver {
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String NOTIFICATION = "notification";
    /**
     * The reminder and unread names are aliases of the two keys above, so both kinds of reminder
     * are read from the same extras.
     */
    public static final String REMINDER_TYPE = NOTIFICATION_ID;
    public static final String REMINDER_NOTIFICATION = NOTIFICATION;
    public static final String UNREAD_TYPE = NOTIFICATION_ID;
    public static final String UNREAD_NOTIFICATION = NOTIFICATION;

    @Override
    public void onReceive(Context context, Intent intent) {
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notification != null && manager != null) {
            // A missing id gives 0, and posting again under an id already shown replaces that
            // notification.
            manager.notify(intent.getIntExtra(NOTIFICATION_ID, 0), notification);
        }
    }
}
