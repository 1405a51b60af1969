// Adapter: RxJava 2's Function under the short name the app's code uses.
package g.b.y;

import io.reactivex.functions.Function;

public interface f_2<T, R> extends Function<T, R> {
}
