// Adapter: RxJava 2's Maybe under the short name the app's code uses; each member hands on to the real operator.
package g.b;

import g.b.y.e_2;
import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.MaybeSource;

public class h_2<T> extends Maybe<T> {

    private final MaybeSource<T> source;

    protected h_2(MaybeSource<T> source) {
        this.source = source;
    }

    public static <T> h_2<T> of(MaybeSource<T> source) {
        return source instanceof h_2 ? (h_2<T>) source : new h_2<>(source);
    }

    @Override
    protected void subscribeActual(MaybeObserver<? super T> observer) {
        source.subscribe(observer);
    }

    public static <T> h_2<T> a(MaybeOnSubscribe<T> source) {
        return of(Maybe.create(source));
    }

    public final h_2<T> b(e_2<? super T> onSuccess) {
        return of(doOnSuccess(onSuccess));
    }

    public final h_2<T> a(e_2<? super Throwable> onError) {
        return of(doOnError(onError));
    }
}
