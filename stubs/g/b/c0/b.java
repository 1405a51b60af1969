// Adapter: RxJava 2's Schedulers under the short name the app's code uses.
package g.b.c0;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class b {

    public static Scheduler b() {
        return Schedulers.io();
    }
}
