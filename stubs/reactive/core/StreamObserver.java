// Stand-in for the reactive-streams library's observer: receives one Stream's events.
package reactive.core;

import reactive.core.disposables.DisposableHandle;

public interface StreamObserver<T> {
    void onSubscribe(DisposableHandle handle);

    void onNext(T value);

    void onComplete();

    void onError(Throwable error);
}
