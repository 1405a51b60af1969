// Adapter: RxAndroid's AndroidSchedulers under the short name the app's code uses.
package g.b.v.c;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class a {

    public static Scheduler a() {
        return AndroidSchedulers.mainThread();
    }
}
