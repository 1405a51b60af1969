package com.zentalio.activities.main.mvp.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.a;

import com.zentalio.R;

/**
 * Fills ConfirmationDialog's view fields from the confirm_dialog layout by id. Each id must exist
 * there with the widget type listed.
 */
public class ConfirmationDialog_ViewBinding implements Unbinder {
    public ConfirmationDialog_ViewBinding(ConfirmationDialog target) {
        // Uses the decor view, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    public ConfirmationDialog_ViewBinding(ConfirmationDialog target, View source) {
        target.yes = a.b(source, R.id.yes, "field 'yes'", Button.class);
        target.no = a.b(source, R.id.no, "field 'no'", Button.class);
        target.question = a.b(source, R.id.question, "field 'question'", TextView.class);
        target.profit = a.b(source, R.id.profit, "field 'profit'", TextView.class);
        target.earnings = a.b(source, R.id.earnings, "field 'earnings'", TextView.class);
        target.currentValue = a.b(source, R.id.currentValue, "field 'currentValue'", TextView.class);
        target.amountPercentage = a.b(source, R.id.amountPercentage, "field 'amountPercentage'", SeekBar.class);
        target.linLayout = a.b(source, R.id.linLayout, "field 'linLayout'", LinearLayout.class);
    }
}
