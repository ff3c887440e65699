// Stand-in for the reactive-streams library's disposable: once disposed, its stream delivers nothing more.
package reactive.core.disposables;

public class DisposableHandle {
    private volatile boolean disposed;

    public void dispose() {
        disposed = true;
    }

    public boolean isDisposed() {
        return disposed;
    }
}
