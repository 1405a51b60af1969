// Adapter: RxJava 2's Single under the short name the app's code uses; each member hands on to the real operator.
package g.b;

import g.b.y.e_2;
import g.b.y.f_2;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.functions.BiConsumer;
import java.util.concurrent.TimeUnit;

public class q<T> extends Single<T> {

    private final SingleSource<T> source;

    protected q(SingleSource<T> source) {
        this.source = source;
    }

    public static <T> q<T> of(SingleSource<T> source) {
        return source instanceof q ? (q<T>) source : new q<>(source);
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(observer);
    }

    public static <T> q<T> a(t<T> source) {
        return of(Single.create(emitter -> source.a(new r<>(emitter))));
    }

    public static q<Long> a(long delay, TimeUnit unit) {
        return of(Single.timer(delay, unit));
    }

    public final q<T> a(Scheduler scheduler) {
        return of(observeOn(scheduler));
    }

    public final q<T> b(Scheduler scheduler) {
        return of(subscribeOn(scheduler));
    }

    public final q<T> a(e_2<? super Throwable> onError) {
        return of(doOnError(onError));
    }

    public final g.b.w.b a(e_2<? super T> onSuccess, e_2<? super Throwable> onError) {
        return g.b.w.b.of(subscribe(onSuccess, onError));
    }

    public final g.b.w.b a(BiConsumer<? super T, ? super Throwable> onCallback) {
        return g.b.w.b.of(subscribe(onCallback));
    }

    public final q<T> b(e_2<? super T> onSuccess) {
        return of(doOnSuccess(onSuccess));
    }

    public final <R> h_2<R> b(f_2<? super T, ? extends h_2<? extends R>> mapper) {
        return h_2.of(flatMapMaybe(mapper));
    }

    public final g.b.w.b c(e_2<? super T> onSuccess) {
        return g.b.w.b.of(subscribe(onSuccess));
    }

    public final <R> k<R> c(f_2<? super T, ? extends n<? extends R>> mapper) {
        return k.of(flatMapObservable(mapper));
    }

    public final <R> q<R> d(f_2<? super T, ? extends R> mapper) {
        return of(map(mapper));
    }
}
