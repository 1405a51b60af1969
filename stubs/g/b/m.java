// Adapter: RxJava 2's ObservableOnSubscribe under the short name the app's code uses.
package g.b;

public interface m<T> {
    void a(l<T> emitter) throws Exception;
}
