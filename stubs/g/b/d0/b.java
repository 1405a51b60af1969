// Adapter: RxJava 2's PublishSubject under the short name the app's code uses.
package g.b.d0;

import g.b.k;
import io.reactivex.subjects.PublishSubject;

public final class b<T> extends k<T> {

    private final PublishSubject<T> subject;

    private b(PublishSubject<T> subject) {
        super(subject);
        this.subject = subject;
    }

    public static <T> b<T> d() {
        return new b<>(PublishSubject.create());
    }

    public void a(T value) {
        subject.onNext(value);
    }
}
