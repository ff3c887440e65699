/*
 * A callback for the running state of the viewer's service.
 */
package lib.reader.app.service.listener;

/**
 * Told when the viewer's background service starts or stops.
 */
public interface ServiceListener {
    /**
     * running is true after a start and false after a stop.
     */
    void onServiceStateChanged(boolean running);
}
