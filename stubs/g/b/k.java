// Adapter: RxJava 2's Observable under the short name the app's code uses; each member hands on to the real operator.
package g.b;

import g.b.y.e_2;
import g.b.y.f_2;
import g.b.y.h_2;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import java.util.concurrent.TimeUnit;

public class k<T> extends Observable<T> implements n<T> {

    private final ObservableSource<T> source;

    protected k(ObservableSource<T> source) {
        this.source = source;
    }

    public static <T> k<T> of(ObservableSource<T> source) {
        return source instanceof k ? (k<T>) source : new k<>(source);
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        source.subscribe(observer);
    }

    public static <T> k<T> a(m<T> source) {
        return of(Observable.create(emitter -> source.a(new l<>(emitter))));
    }

    public static <T> k<T> a(k<? extends T> first, k<? extends T> second) {
        return of(Observable.merge(first, second));
    }

    public static k<Long> a(long initialDelay, long period, TimeUnit unit) {
        return of(Observable.interval(initialDelay, period, unit));
    }

    public static k<Long> a(long delay, TimeUnit unit) {
        return of(Observable.timer(delay, unit));
    }

    public final k<T> a(Scheduler scheduler) {
        return of(observeOn(scheduler));
    }

    public final k<T> b(Scheduler scheduler) {
        return of(subscribeOn(scheduler));
    }

    public final k<T> a(e_2<? super T> onNext) {
        return of(doOnNext(onNext));
    }

    public final <R> k<R> a(f_2<? super T, ? extends n<? extends R>> mapper) {
        return of(flatMap(mapper));
    }

    public final k<T> a(h_2<? super T> predicate) {
        return of(filter(predicate));
    }

    public final g.b.w.b a(e_2<? super T> onNext, e_2<? super Throwable> onError) {
        return g.b.w.b.of(subscribe(onNext, onError));
    }

    public final g.b.w.b a() {
        return g.b.w.b.of(subscribe());
    }

    public final g.b.w.b b(e_2<? super T> onNext) {
        return g.b.w.b.of(subscribe(onNext));
    }

    public final <R> k<R> c(f_2<? super T, ? extends q<? extends R>> mapper) {
        return of(flatMapSingle(mapper));
    }

    public final <R> k<R> d(f_2<? super T, ? extends R> mapper) {
        return of(map(mapper));
    }
}
