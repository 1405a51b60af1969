/*
 * Binds the three RateUsDialog buttons by id, so both the rate_us and rate_us_no_offer layouts
 * need all three ids or binding throws.
 */
package com.zentalio.activities.main.mvp.view;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentalio.R;

public class RateUsDialog_ViewBinding implements Unbinder {
    public RateUsDialog_ViewBinding(RateUsDialog target) {
        // Uses the dialog window's decor view as the default lookup root.
        this(target, target.getWindow().getDecorView());
    }

    public RateUsDialog_ViewBinding(RateUsDialog target, View source) {
        target.rateUs = Utils.findRequiredViewAsType(source, R.id.rate_us, "field 'rateUs'", Button.class);
        target.no = Utils.findRequiredViewAsType(source, R.id.no, "field 'no'", Button.class);
        target.remindMeLater = Utils.findRequiredViewAsType(source, R.id.remind_me_later, "field 'remindMeLater'", Button.class);
    }

    @Override
    public void unbind() {
    }
}
