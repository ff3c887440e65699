// Stand-in for the reactive-streams library's composite disposable: disposes every handle it holds.
package reactive.core.disposables;

import java.util.ArrayList;
import java.util.List;

public class DisposableGroup {
    private final List<DisposableHandle> handles = new ArrayList<>();
    private boolean disposed;

    /** A handle added after dispose() is disposed at once. */
    public synchronized boolean add(DisposableHandle handle) {
        if (disposed) {
            handle.dispose();
            return false;
        }
        return handles.add(handle);
    }

    public synchronized boolean isDisposed() {
        return disposed;
    }

    public synchronized void dispose() {
        disposed = true;
        clear();
    }

    /** Disposes and drops the handles held; the group stays usable. */
    public synchronized void clear() {
        for (DisposableHandle h : handles) h.dispose();
        handles.clear();
    }
}
