// Adapter: RxJava 2's ObservableEmitter under the short name the app's code uses.
package g.b;

import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Cancellable;

public final class l<T> {

    private final ObservableEmitter<T> emitter;

    l(ObservableEmitter<T> emitter) {
        this.emitter = emitter;
    }

    public void a(T value) {
        emitter.onNext(value);
    }

    public void a(Throwable error) {
        emitter.onError(error);
    }

    public void a(Cancellable cancellable) {
        emitter.setCancellable(cancellable);
    }
}
