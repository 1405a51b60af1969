// Adapter: RxJava 2's BehaviorSubject under the short name the app's code uses.
package g.b.d0;

import g.b.k;
import io.reactivex.subjects.BehaviorSubject;

public final class a<T> extends k<T> {

    private final BehaviorSubject<T> subject;

    private a(BehaviorSubject<T> subject) {
        super(subject);
        this.subject = subject;
    }

    public static <T> a<T> d() {
        return new a<>(BehaviorSubject.create());
    }

    public void a(T value) {
        subject.onNext(value);
    }
}
