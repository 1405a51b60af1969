// Adapter: RxJava 2's CompositeDisposable under the short name the app's code uses.
package g.b.w;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public final class a {

    private final CompositeDisposable disposables = new CompositeDisposable();

    public boolean b(Disposable disposable) {
        return disposables.add(disposable);
    }

    public void a() {
        disposables.clear();
    }
}
