/*
 * Edits a wallet item's take-profit and stop-loss levels in a dialog. The constructor inflates the
 * layout, binds the views, fills the controls from the item's saved levels and then installs
 * listeners: checkboxes switch a level on or off, and two pickers set it in tenths of a percent of
 * the purchase price. Every path keeps the price and percentage fields in step. The save stream
 * copies them onto the item on each click and emits that same item.
 */
package com.zentalio.app.network.model;

import android.content.Context;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.zentalio.R;
import com.zentalio.app.format.NumberUtil;
import com.shawnlin.numberpicker.NumberPicker;

import com.jakewharton.rxbinding2.view.RxView;
import io.reactivex.Observable;


import org.joda.time.DateTime;

public class SetAutoDialogView extends FrameLayout {

    /**
     * Zero means the level is unset; saveEvents writes these prices onto the item as they are.
     */
    private double stopLossPrice = 0;
    private double takeProfitPrice = 0;
    /**
     * Boxed, so they stay null until a saved level, a checkbox or a picker sets them; saveEvents
     * only reads one when its price is nonzero, which every such path sets together with it.
     */
    private Double takeProfitPercent;
    private Double stopLossPercent;

    NumberPicker npAbove;
    NumberPicker npBelow;

    EditText moneyProfit;
    EditText moneyLoss;

    CheckBox above;
    CheckBox below;

    LinearLayout aboveLayout;
    LinearLayout belowLayout;
    Button save;
    ImageButton x;

    private WalletItem walletItem;

    public SetAutoDialogView(Context context, WalletItem walletItem) {
        super(context);
        inflate(context, R.layout.dialog_auto, this);
        ButterKnife.bind(this);

        // Picker values are tenths of a percent, so 25 is shown as 2.5%.
        npAbove.setFormatter(value -> ((double) value) / 10 + "%");
        npBelow.setFormatter(value -> ((double) value) / 10 + "%");

        this.walletItem = walletItem;

        // A nonzero saved level opens its section and shows the money at that level: startValue
        // 100, takeProfit 110 and amount 2 show +20$.
        if (walletItem.takeProfit != 0) {
            takeProfitPrice = walletItem.takeProfit;
            takeProfitPercent = walletItem.percentageTakeProfit;
            aboveLayout.setVisibility(VISIBLE);
            above.setChecked(true);
            moneyProfit.setText("+" + NumberUtil.format((walletItem.takeProfit - walletItem.startValue) * walletItem.amount, 2) + "$");
            // Turns the stored percent back into picker units, 5.0 into 50, truncating any finer
            // part. The picker listeners are installed later, so this does not recompute the
            // price.
            npAbove.setValue((int) (takeProfitPercent * 10));
        }

        if (walletItem.stopLoss != 0) {
            stopLossPrice = walletItem.stopLoss;
            stopLossPercent = walletItem.percentageStopLoss;
            below.setChecked(true);
            belowLayout.setVisibility(VISIBLE);
            moneyLoss.setText("-" + NumberUtil.format((walletItem.startValue - walletItem.stopLoss) * walletItem.amount, 2) + "$");
            npBelow.setValue((int) (stopLossPercent * 10));
        }

        above.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // An empty money field means no level has been shown yet, so a default is
                    // used: startValue 100 and amount 2 give +10$ and a price of about 105, since
                    // 1.05f is a float constant.
                    if (moneyProfit.getText().length() == 0) {
                        // default take profit at 5% above the purchase price
                        Double money = walletItem.startValue * walletItem.amount / 20;
                        takeProfitPrice = walletItem.startValue * 1.05f;
                        takeProfitPercent = 5.0;
                        moneyProfit.setText("+" + NumberUtil.format(money, 2) + "$");
                    } else {
                        // The picker still shows the last chosen level.
                        takeProfitPrice = walletItem.startValue + (double) npAbove.getValue() * walletItem.startValue / 1000;
                        takeProfitPercent = (double) npAbove.getValue() / 10;
                    }
                    aboveLayout.setVisibility(VISIBLE);
                } else {
                    // Zero marks the level as unset, and saveEvents clears it on the item.
                    takeProfitPrice = 0;
                    takeProfitPercent = 0.0;
                    aboveLayout.setVisibility(GONE);
                }
            }
        });

        below.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Same as the take-profit branch: startValue 100 and amount 2 give -10$ and a
                    // price of about 95.
                    if (moneyLoss.getText().length() == 0) {
                        // default stop loss at 5% below the purchase price
                        Double money = -walletItem.startValue * walletItem.amount / 20;
                        stopLossPrice = walletItem.startValue * 0.95f;
                        stopLossPercent = 5.0;
                        moneyLoss.setText(NumberUtil.format(money, 2) + "$");
                    } else {
                        // Picker value 30 with startValue 100 gives price 97 and percent 3.0.
                        stopLossPrice = walletItem.startValue - (double) npBelow.getValue() * walletItem.startValue / 1000;
                        stopLossPercent = (double) npBelow.getValue() / 10;
                    }
                    belowLayout.setVisibility(VISIBLE);
                } else {
                    belowLayout.setVisibility(GONE);
                    stopLossPrice = 0;
                    stopLossPercent = 0.0;
                }
            }
        });

        // Each move recomputes money, price and percent from the new value: 50 with amount 2 and
        // startValue 100 gives +10$, price 105 and 5.0%.
        npAbove.setOnValueChangedListener((picker, oldVal, newVal) -> {
            Double money = (double) newVal * walletItem.amount * walletItem.startValue / 1000;
            takeProfitPrice = walletItem.startValue + (double) newVal * walletItem.startValue / 1000;
            takeProfitPercent = (double) newVal / 10;
            moneyProfit.setText("+" + NumberUtil.format(money, 2) + "$");
        });

        npBelow.setOnValueChangedListener((picker, oldVal, newVal) -> {
            // The money is negative, so the formatter supplies the minus sign and no prefix is
            // added.
            Double money = -(double) newVal * walletItem.amount * walletItem.startValue / 1000;
            stopLossPrice = walletItem.startValue - (double) newVal * walletItem.startValue / 1000;
            stopLossPercent = (double) newVal / 10;
            moneyLoss.setText(NumberUtil.format(money, 2) + "$");
        });
    }


    /**
     * Emits on each click of the close button and leaves the dialog's state untouched.
     */
    public Observable<Object> closeEvents() {
        return RxView.clicks(x);
    }

    /**
     * Each click writes the current levels onto the item it was built with and emits that same
     * instance, so subscribers get the changed item rather than a copy. Setting either level also
     * replaces datePurchased with the current time in milliseconds.
     */
    public Observable<WalletItem> saveEvents() {
        return RxView.clicks(save).map(object -> {

            // A zero level clears the item's level. Only a set level writes its percentage.
            walletItem.takeProfit = takeProfitPrice;
            if (takeProfitPrice != 0) {
                walletItem.percentageTakeProfit = takeProfitPercent;
                walletItem.datePurchased = DateTime.now().getMillis();
            }

            walletItem.stopLoss = stopLossPrice;
            if (stopLossPrice != 0) {
                walletItem.percentageStopLoss = stopLossPercent;
                walletItem.datePurchased = DateTime.now().getMillis();
            }

            return walletItem;
        });
    }
}
