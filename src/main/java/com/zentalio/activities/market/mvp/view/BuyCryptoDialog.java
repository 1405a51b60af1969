/*
 * Shows a buy form for one coin at a given price and turns each press of the buy button into a
 * wallet item paired with the dollar amount. The constructor inflates and binds the views first,
 * then derives the starting amount from the available money. The seek bar, the two checkboxes and
 * the two pickers each rewrite the shared amount, ratio, target price and percent fields.
 * buyClicks reads those fields when the button is pressed.
 */
package com.zentalio.activities.market.mvp.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zentalio.R;
import com.zentalio.activities.market.model.CoinInfo;
import com.zentalio.app.format.NumberUtil;
import com.zentalio.app.network.model.WalletItem;
import com.shawnlin.numberpicker.NumberPicker;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import com.jakewharton.rxbinding2.view.RxView;
import io.reactivex.Observable;


import org.joda.time.DateTime;

@SuppressLint("ViewConstructor")
public class BuyCryptoDialog extends FrameLayout {
	
	Button buy;
	EditText buyInUSD;
	TextView valueInCrypto;
	NumberPicker npAbove;
	NumberPicker npBelow;
	EditText moneyProfit;
	EditText moneyLoss;
	CheckBox above;
	CheckBox below;
	LinearLayout aboveLayout;
	LinearLayout belowLayout;
	LinearLayout dialogAutoView;
	IndicatorSeekBar moneyBar;
	/**
	 * Target prices and percents stay 0.0 until a checkbox or picker sets them.
	 */
	private double lossPrice = 0.0d;
	private double profitPrice = 0.0d;
	private double profitPercent = 0.0d;
	private double lossPercent = 0.0d;
	private double price;
	private CoinInfo coin;
	private double amountUSD;
	private double cryptoAmount;
	/**
	 * Fraction of the amount gained at the profit target, for example 0.05 for 5%; lossRatio works
	 * the same way but is negative.
	 */
	private double profitRatio;
	private double lossRatio;
	
	public BuyCryptoDialog(Activity ctx, double price, CoinInfo coin, double money) {
		super(ctx);
		inflate(getContext(), R.layout.crypto_dialog, this);
		// Binding must follow the inflate and come before any use of moneyBar or the other views
		// below.
		ButterKnife.bind(this);
		this.price = price;
		this.coin = coin;
		// The seek bar spans the available money in 25 steps; the preselected amount is capped at 5000
		if (money > 0) {
			if (money > 5000) {
				amountUSD = 5000;
				// Progress is the cap as a share of 25 steps: with money 10000, each step is 400,
				// so 5000 / 400 = 12.5, cast to 12.
				moneyBar.setProgress((int) (5000d / (money / 25d)));
			} else {
				amountUSD = money;
				moneyBar.setProgress(25);
			}
		} else {
			// With no money, the bar shows one step but the amount stays 0.
			moneyBar.setProgress(1);
			amountUSD = 0;
		}
		buyInUSD.setText(String.valueOf((int) amountUSD));
		// Places the cursor after the digits, for example at position 4 for 2000.
		buyInUSD.setSelection(String.valueOf((int) amountUSD).length());
		// The seek bar is mirrored to match the layout direction.
		if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
			moneyBar.setR2L(true);
		} else {
			moneyBar.setR2L(false);
		}
		// For 1000 dollars at a price of 200 this gives 5, shown to six decimals followed by the
		// coin name.
		cryptoAmount = amountUSD / price;
		String result = NumberUtil.format(cryptoAmount, 6) + " " + coin.coinName;
		valueInCrypto.setText(result);
		buyInUSD.setClickable(false);
		buyInUSD.setOnClickListener(null);
		above.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				// Defaults to a 5% target only when the field is empty, so unchecking and
				// rechecking keeps a value set earlier by the picker.
				if (moneyProfit.getText().length() == 0) {
					profitRatio = 0.05d;
					// For price 200 this is roughly 210, and with 1000 dollars the field shows
					// +50.00$.
					profitPrice = price * 1.05f;
					profitPercent = 5.0d;
					moneyProfit.setText("+" + NumberUtil.format(profitRatio * amountUSD, 2) + "$");
				}
				aboveLayout.setVisibility(VISIBLE);
			} else {
				// Hiding the layout leaves the ratio, price and percent as they were, but they
				// go into the bought item only while the box is checked.
				aboveLayout.setVisibility(GONE);
			}
		});
		below.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				if (moneyLoss.getText().length() == 0) {
					lossRatio = -0.05d;
					// Mirrors the profit side: price 200 gives roughly 190, and the field shows a
					// negative dollar amount.
					lossPrice = price * 0.95f;
					lossPercent = 5.0d;
					moneyLoss.setText(NumberUtil.format(lossRatio * amountUSD, 2) + "$");
				}
				belowLayout.setVisibility(VISIBLE);
			} else {
				belowLayout.setVisibility(GONE);
			}
		});
		npAbove.setFormatter(
				(value) -> {
					// Shows a raw value of 25 as 2.5%.
					return value / 10d + "%";
				}
		);
		npBelow.setFormatter(
				(value) -> {
					return value / 10d + "%";
				}
		);
		npAbove.setOnValueChangedListener(
				// Picker values are tenths of a percent
				(picker, oldVal, newVal) -> {
					profitRatio = newVal / 1000d;
					// For newVal 25 and price 200: ratio 0.025, target price 102.5 * 200 / 100 =
					// 205, percent 2.5.
					profitPrice = (newVal / 10d + 100) * price / 100d;
					profitPercent = newVal / 10d;
					moneyProfit.setText("+" + NumberUtil.format(profitRatio * amountUSD, 2) + "$");
				}
		);
		npBelow.setOnValueChangedListener(
				(picker, oldVal, newVal) -> {
					lossRatio = -newVal / 1000d;
					// For newVal 25 and price 200: ratio -0.025, price 200 - 5000 / 1000 = 195;
					// the percent is stored as a positive number.
					lossPrice = price - newVal * price / 1000d;
					lossPercent = newVal / 10d;
					moneyLoss.setText(NumberUtil.format(lossRatio * amountUSD, 2) + "$");
				}
		);
		moneyBar.setOnSeekChangeListener(new OnSeekChangeListener() {
			@Override
			public void onSeeking(SeekParams seekParams) {
				// Maps progress 0 to 25 linearly onto the available money and truncates to whole
				// dollars; progress 12 with money 10000 gives 4800.
				int value = Double.valueOf((seekParams.progress) * money / 25d).intValue();
				buyInUSD.setText(String.valueOf(value));
				amountUSD = value;
				cryptoAmount = amountUSD / price;
				String result = NumberUtil.format(cryptoAmount, 6) + " " + coin.coinName;
				valueInCrypto.setText(result);
				// Target amounts are refreshed only once a ratio has been set; a zero ratio leaves
				// the field unchanged.
				if (profitRatio != 0.0d) {
					moneyProfit.setText("+" + NumberUtil.format(profitRatio * amountUSD, 2) + "$");
				}
				if (lossRatio != 0.0d) {
					moneyLoss.setText(NumberUtil.format(lossRatio * amountUSD, 2) + "$");
				}
			}
			
			@Override
			public void onStartTrackingTouch(IndicatorSeekBar seekbar) {
			
			}
			
			@Override
			public void onStopTrackingTouch(IndicatorSeekBar seekbar) {
			
			}
		});
	}
	
	/**
	 * Each click bumps the RATE_US counter and snapshots the current fields. Targets that were
	 * never chosen, or whose box is unchecked, go in as 0.0.
	 */
	public Observable<Pair<WalletItem, Double>> buyClicks() {
		return RxView.clicks(buy)
				.map(click -> {
					// On every click the counter is read, incremented and written back, using the
					// same name for the preferences file and the key, before the item is built.
					SharedPreferences prefs = getContext().getSharedPreferences("RATE_US", Context.MODE_PRIVATE);
					int rateUs = prefs.getInt("RATE_US", 0);
					rateUs++;
					prefs.edit().putInt("RATE_US", rateUs).apply();
					// The two timestamps come from separate now() calls, so they can differ by a
					// few milliseconds.
					WalletItem item = new WalletItem(
							coin.coinName,
							coin.coinId,
							cryptoAmount,
							price,
							DateTime.now()
									.getMillis(),
							below.isChecked() ? lossPrice : 0,
							above.isChecked() ? profitPrice : 0,
							below.isChecked() ? lossPercent : 0,
							above.isChecked() ? profitPercent : 0,
							DateTime.now()
									.getMillis());
					// The second element is the dollar amount last set by the constructor or the
					// seek bar.
					return new Pair<WalletItem, Double>(
							item,
							amountUSD);
				});
	}
}
