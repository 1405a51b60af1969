// Adapter: RxBinding 2's RxView under the short name the app's code uses.
package e.d.a.b;

import android.view.View;

import com.jakewharton.rxbinding2.view.RxView;

import g.b.k;

public final class a {

    public static k<Object> a(View view) {
        return k.of(RxView.clicks(view).map(click -> (Object) click));
    }
}
