package com.zentalio.activities.market.mvp.view;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.a;

import com.zentalio.R;
import com.shawnlin.numberpicker.NumberPicker;
import com.warkiz.widget.IndicatorSeekBar;

/**
 * ButterKnife.bind(this) in BuyCryptoDialog runs right after R.layout.crypto_dialog is inflated,
 * so every id used here must exist in that layout.
 */
public class BuyCryptoDialog_ViewBinding implements Unbinder {
	
	public BuyCryptoDialog_ViewBinding(BuyCryptoDialog target) {
		this(target, target);
	}
	
	public BuyCryptoDialog_ViewBinding(BuyCryptoDialog target, View source) {
		target.buy = a.b(source, R.id.buy, "field 'buy'", Button.class);
		target.buyInUSD = a.b(source, R.id.buyInUSD, "field 'buyInUSD'", EditText.class);
		target.valueInCrypto = a.b(source, R.id.valueInCrypto, "field 'valueInCrypto'", TextView.class);
		// The id and field names differ here and for seekBar and dialog_auto_view. Renaming either
		// side means changing the matching line.
		target.npAbove = a.b(source, R.id.pickerAbove, "field 'npAbove'", NumberPicker.class);
		target.npBelow = a.b(source, R.id.pickerBelow, "field 'npBelow'", NumberPicker.class);
		target.moneyProfit = a.b(source, R.id.moneyProfit, "field 'moneyProfit'", EditText.class);
		target.moneyLoss = a.b(source, R.id.moneyLoss, "field 'moneyLoss'", EditText.class);
		target.above = a.b(source, R.id.above, "field 'above'", CheckBox.class);
		target.below = a.b(source, R.id.below, "field 'below'", CheckBox.class);
		target.aboveLayout = a.b(source, R.id.aboveLayout, "field 'aboveLayout'", LinearLayout.class);
		target.belowLayout = a.b(source, R.id.belowLayout, "field 'belowLayout'", LinearLayout.class);
		target.dialogAutoView = a.b(source, R.id.dialog_auto_view, "field 'dialogAutoView'", LinearLayout.class);
		target.moneyBar = a.b(source, R.id.seekBar, "field 'moneyBar'", IndicatorSeekBar.class);
	}
}
