// Adapter: RxJava 2's ObservableSource under the short name the app's code uses (type only).
package g.b;

import io.reactivex.ObservableSource;

public interface n<T> extends ObservableSource<T> {
}
