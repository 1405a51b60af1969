/*
 * Shows a dialog that either asks how much of a held crypto position to sell or reports a sale
 * that has already happened. The constructor sets the layout, binds the views and fills them for
 * the chosen mode. In sell mode a seek bar updates selectedStep and refreshes the amount, price
 * and profit text through updateSaleDetails. Callers subscribe to yesClicks and noClicks, which
 * dismiss the dialog and emit the chosen step or 0.
 */
package com.zentalio.activities.main.mvp.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zentalio.R;
import com.zentalio.app.network.model.WalletItem;
import com.zentalio.app.format.NumberUtil;

import com.jakewharton.rxbinding2.view.RxView;
import io.reactivex.Observable;


public class ConfirmationDialog extends Dialog {
    public Button yes;
    public Button no;
    TextView question;
    TextView profit;
    TextView earnings;
    TextView currentValue;
    SeekBar amountPercentage;
    LinearLayout linLayout;
    // Portion of the held amount to sell, in tenths
    private int selectedStep = 10;

    public ConfirmationDialog(Context context, WalletItem item, double currentPrice, boolean sold) {
        super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);

        // The layout must be set before ButterKnife.bind, which looks up the views inside it.
        setContentView(R.layout.confirm_dialog);
        ButterKnife.bind(this);

        currentValue.setText(context.getString(R.string.current_value) + NumberUtil.format(currentPrice, 6) + "$");

        if (!sold) {
            // Starts at step 10, the whole amount, to match selectedStep's initial value.
            updateSaleDetails(10, item, currentPrice);

            amountPercentage.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress is offset by one, so progress 0 still sells one tenth; progress 4
                    // gives step 5, half the amount.
                    selectedStep = progress + 1;
                    updateSaleDetails(selectedStep, item, currentPrice);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            linLayout.setVisibility(View.VISIBLE);
        } else {
            linLayout.setVisibility(View.GONE);

            String soldBy = "";

            // A zero take-profit or stop-loss counts as unset. Take-profit wins when both
            // conditions hold, and soldBy stays empty when neither does.
            if (item.takeProfit != 0 && currentPrice >= item.takeProfit) {
                soldBy = " " + context.getString(R.string.take_profit);
            } else if (item.stopLoss != 0 && currentPrice <= item.stopLoss) {
                soldBy = " " + context.getString(R.string.stopped_loss);
            }

            question.setText(NumberUtil.format(item.amount, 6) + " " + item.cryptoSymbol + " " + context.getString(R.string.sold) + " " + soldBy);
            String earningString = context.getString(R.string.price) + NumberUtil.format(item.amount * currentPrice, 2) + "$";
            earnings.setText(earningString);
            amountPercentage.setVisibility(View.GONE);

            // Sale value minus cost at startValue: 2 units bought at 100 and sold at 90 give 180 -
            // 200 = -20, shown in red as a loss.
            double diff = item.amount * currentPrice - item.amount * item.startValue;
            if (diff >= 0) {
                profit.setTextColor(getContext().getResources().getColor(R.color.green));
                profit.setText(context.getString(R.string.profit_plus) + NumberUtil.format(diff, 2) + "$");
            } else {
                profit.setTextColor(getContext().getResources().getColor(R.color.red));
                profit.setText(context.getString(R.string.loss) + NumberUtil.format(diff, 2) + "$");
            }

            // A finished sale has nothing to confirm, so only the OK button remains.
            yes.setVisibility(View.GONE);
            no.setText(R.string.ok);
        }
    }

    public Observable<Integer> yesClicks() {
        // Dismisses first, then maps each click to the step current at click time, so the seek bar
        // can change it until the press.
        return RxView.clicks(yes).doOnNext(click -> {
            dismiss();
        }).map(click -> {
            return selectedStep;
        });
    }

    public void updateSaleDetails(int step, WalletItem item, double currentPrice) {
        // Step counts tenths of the held amount: 3.5 units at step 4 give 3.5 * 4 / 10 = 1.4
        // units.
        double saledAmount = (item.amount * step) / 10;
        String question = getContext().getString(R.string.are_you_sure_you_want_to_sell) + " " + NumberUtil.format(saledAmount, 6) + " " + item.cryptoSymbol + "?";
        String price = getContext().getString(R.string.price) + " " + NumberUtil.format(saledAmount * currentPrice, 2) + "$";
        earnings.setText(price);

        this.question.setText(question);

        double diff = currentPrice * saledAmount - saledAmount * item.startValue;
        // A zero difference counts as profit and is shown in green.
        if (diff >= 0) {
            profit.setTextColor(getContext().getResources().getColor(R.color.green));
            profit.setText(getContext().getString(R.string.profit_plus) + NumberUtil.format(diff, 2) + "$");
        } else {
            profit.setTextColor(getContext().getResources().getColor(R.color.red));
            profit.setText(getContext().getString(R.string.loss) + NumberUtil.format(diff, 2) + "$");
        }
    }

    public Observable<Integer> noClicks() {
        // Emits 0 instead of a step, after the dialog is dismissed.
        return RxView.clicks(no).doOnNext(click -> {
            dismiss();
        }).map(click -> {
            return 0;
        });
    }
}
