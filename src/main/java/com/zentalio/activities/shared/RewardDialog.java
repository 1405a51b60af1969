/*
 * A dialog that cannot be cancelled and tells the user the reward amount they received. The x
 * button dismisses it, while the redeem button is handled only by whoever subscribes to
 * redeemClicks.
 */
package com.zentalio.activities.shared;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zentalio.R;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;

public class RewardDialog extends Dialog {

    TextView congrats;
    ImageButton x;
    Button redeem;

    public RewardDialog(Context context, int rewardAmount) {
        super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
        this.setContentView(R.layout.show_coins);
        ButterKnife.bind(this);
        // Back presses and outside taps cannot close it, so only the x button or the caller ends
        // it.
        this.setCancelable(false);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setTitle("Invite friends reward!");
        // The amount is added after the localized text and followed by a dollar sign; for example,
        // 5 ends the message with "5$!".
        congrats.setText(context.getString(R.string.congratulations_you_received)+rewardAmount+"$!");
        x.setOnClickListener(event -> dismiss());
    }

    public Observable<Object> redeemClicks(){
        // Redeem taps reach only subscribers of this stream; the dialog itself neither dismisses
        // nor reacts to them.
        return RxView.clicks(redeem);
    }
}
