// Adapter: RxJava 2's Consumer under the short name the app's code uses.
package g.b.y;

import io.reactivex.functions.Consumer;

public interface e_2<T> extends Consumer<T> {
}
