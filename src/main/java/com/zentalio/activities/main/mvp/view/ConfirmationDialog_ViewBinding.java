/*
 * Binds each ConfirmationDialog view field to its layout view by id; by default the lookup starts
 * at the dialog window's decor view.
 */
package com.zentalio.activities.main.mvp.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentalio.R;

public class ConfirmationDialog_ViewBinding implements Unbinder {
    public ConfirmationDialog_ViewBinding(ConfirmationDialog target) {
        // The dialog's content view must already be set, or the lookups under the decor view fail.
        this(target, target.getWindow().getDecorView());
    }

    public ConfirmationDialog_ViewBinding(ConfirmationDialog target, View source) {
        // Every lookup is required: a missing id, or a view of another type, throws an exception
        // whose message quotes the field name.
        target.yes = Utils.findRequiredViewAsType(source, R.id.yes, "field 'yes'", Button.class);
        target.no = Utils.findRequiredViewAsType(source, R.id.no, "field 'no'", Button.class);
        target.question = Utils.findRequiredViewAsType(source, R.id.question, "field 'question'", TextView.class);
        target.profit = Utils.findRequiredViewAsType(source, R.id.profit, "field 'profit'", TextView.class);
        target.earnings = Utils.findRequiredViewAsType(source, R.id.earnings, "field 'earnings'", TextView.class);
        target.currentValue = Utils.findRequiredViewAsType(source, R.id.currentValue, "field 'currentValue'", TextView.class);
        target.amountPercentage = Utils.findRequiredViewAsType(source, R.id.amountPercentage, "field 'amountPercentage'", SeekBar.class);
        target.linLayout = Utils.findRequiredViewAsType(source, R.id.linLayout, "field 'linLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
    }
}
