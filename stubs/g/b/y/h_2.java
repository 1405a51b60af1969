// Adapter: RxJava 2's Predicate under the short name the app's code uses.
package g.b.y;

import io.reactivex.functions.Predicate;

public interface h_2<T> extends Predicate<T> {
}
