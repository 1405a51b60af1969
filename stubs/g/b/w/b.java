// Adapter: RxJava 2's Disposable under the short name the app's code uses (type only).
package g.b.w;

import io.reactivex.disposables.Disposable;

public interface b extends Disposable {

    static b of(Disposable disposable) {
        return new b() {
            @Override
            public void dispose() {
                disposable.dispose();
            }

            @Override
            public boolean isDisposed() {
                return disposable.isDisposed();
            }
        };
    }
}
