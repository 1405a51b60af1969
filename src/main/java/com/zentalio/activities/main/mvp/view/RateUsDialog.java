/*
 * Shows a rating prompt whose layout depends on rateOffer and reports which button the user
 * pressed as a string through a Single.
 */
package com.zentalio.activities.main.mvp.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;

import butterknife.ButterKnife;

import com.zentalio.R;

import io.reactivex.Single;

public class RateUsDialog extends Dialog {
    public Button rateUs;
    public Button no;
    public Button remindMeLater;
    private boolean rateOffer;

    public RateUsDialog(Context context, boolean rateOffer) {
        super(context);

        this.rateOffer = rateOffer;

        if (rateOffer) {
            setContentView(R.layout.rate_us);
        } else {
            setContentView(R.layout.rate_us_no_offer);
        }

        ButterKnife.bind(this);
    }

    public Single<String> observeChoice() {
        // Listeners are attached only on subscription, so the buttons do nothing until then. Each
        // tap dismisses the dialog and then emits; a Single delivers only the first result.
        return Single.create(emitter -> {
            no.setOnClickListener(view -> {
                dismiss();
                emitter.onSuccess("no");
            });
            rateUs.setOnClickListener(view -> {
                dismiss();
                // The same button reports a different choice depending on whether the offer layout
                // is shown.
                if (rateOffer) {
                    emitter.onSuccess("rate_us_give");
                } else {
                    emitter.onSuccess("rate_us_no");
                }
            });
            remindMeLater.setOnClickListener(view -> {
                dismiss();
                emitter.onSuccess("later");
            });
        });
    }
}
