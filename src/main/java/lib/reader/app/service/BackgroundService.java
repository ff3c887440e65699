/*
 * A started service with no work of its own that is kept while a document is open.
 */
package lib.reader.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that runs beside the PDF viewer while a document is open; the viewer stops it when it
 * is destroyed. It binds nothing and is not restarted by the system.
 */
public class BackgroundService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // null refuses binding, so clients can only start and stop it.
        return null;
    }
}
