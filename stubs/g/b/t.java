// Adapter: RxJava 2's SingleOnSubscribe under the short name the app's code uses.
package g.b;

public interface t<T> {
    void a(r<T> emitter) throws Exception;
}
