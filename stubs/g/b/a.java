// Adapter: RxJava 2's Completable under the short name the app's code uses; each member hands on to the real operator.
package g.b;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.CompletableSource;
import io.reactivex.Scheduler;
import io.reactivex.functions.Action;

public class a extends Completable {

    private final CompletableSource source;

    protected a(CompletableSource source) {
        this.source = source;
    }

    public static a of(CompletableSource source) {
        return source instanceof a ? (a) source : new a(source);
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        source.subscribe(observer);
    }

    public static a a(CompletableOnSubscribe source) {
        return of(Completable.create(source));
    }

    public static a a() {
        return of(Completable.complete());
    }

    public final a a(Scheduler scheduler) {
        return of(observeOn(scheduler));
    }

    public final a b(Scheduler scheduler) {
        return of(subscribeOn(scheduler));
    }

    public final g.b.w.b a(Action onComplete) {
        return g.b.w.b.of(subscribe(onComplete));
    }
}
