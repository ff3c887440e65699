// Stand-in for the reactive-streams library's single-value stream: each subscribe runs the source
// on a new background thread and delivers onNext then onComplete (or onError) on the main thread,
// unless the handle passed to onSubscribe has been disposed by then.
package reactive.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

import reactive.core.disposables.DisposableHandle;

public class Stream<T> {
    private final Callable<T> source;

    public Stream(Callable<T> source) {
        this.source = source;
    }

    public void subscribe(final StreamObserver<? super T> observer) {
        final DisposableHandle handle = new DisposableHandle();
        final Handler main = new Handler(Looper.getMainLooper());
        observer.onSubscribe(handle);
        new Thread(() -> {
            try {
                final T value = source.call();
                main.post(() -> {
                    if (handle.isDisposed()) return;
                    observer.onNext(value);
                    if (!handle.isDisposed()) observer.onComplete();
                });
            } catch (final Exception e) {
                main.post(() -> {
                    if (!handle.isDisposed()) observer.onError(e);
                });
            }
        }).start();
    }
}
