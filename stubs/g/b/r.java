// Adapter: RxJava 2's SingleEmitter under the short name the app's code uses.
package g.b;

import io.reactivex.SingleEmitter;

public final class r<T> {

    private final SingleEmitter<T> emitter;

    r(SingleEmitter<T> emitter) {
        this.emitter = emitter;
    }

    public void onSuccess(T value) {
        emitter.onSuccess(value);
    }

    public void a(Throwable error) {
        emitter.onError(error);
    }
}
