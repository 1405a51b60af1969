/*
 * Assigns each of the buy dialog's view fields by looking up its id in a source view and checking
 * its type. The dialog must be inflated before this runs, since every lookup is required.
 */
package com.zentalio.activities.market.mvp.view;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentalio.R;
import com.shawnlin.numberpicker.NumberPicker;
import com.warkiz.widget.IndicatorSeekBar;

public class BuyCryptoDialog_ViewBinding implements Unbinder {
	
	public BuyCryptoDialog_ViewBinding(BuyCryptoDialog target) {
		// Searches the dialog's own view tree.
		this(target, target);
	}
	
	public BuyCryptoDialog_ViewBinding(BuyCryptoDialog target, View source) {
		// A missing id or a view of another type throws, so any layout used with this dialog needs
		// all thirteen views.
		target.buy = Utils.findRequiredViewAsType(source, R.id.buy, "field 'buy'", Button.class);
		target.buyInUSD = Utils.findRequiredViewAsType(source, R.id.buyInUSD, "field 'buyInUSD'", EditText.class);
		target.valueInCrypto = Utils.findRequiredViewAsType(source, R.id.valueInCrypto, "field 'valueInCrypto'", TextView.class);
		// Field names and ids differ here: npAbove and npBelow come from the picker ids,
		// dialogAutoView from dialog_auto_view, and moneyBar from seekBar. Renaming either side
		// means updating this mapping.
		target.npAbove = Utils.findRequiredViewAsType(source, R.id.pickerAbove, "field 'npAbove'", NumberPicker.class);
		target.npBelow = Utils.findRequiredViewAsType(source, R.id.pickerBelow, "field 'npBelow'", NumberPicker.class);
		target.moneyProfit = Utils.findRequiredViewAsType(source, R.id.moneyProfit, "field 'moneyProfit'", EditText.class);
		target.moneyLoss = Utils.findRequiredViewAsType(source, R.id.moneyLoss, "field 'moneyLoss'", EditText.class);
		target.above = Utils.findRequiredViewAsType(source, R.id.above, "field 'above'", CheckBox.class);
		target.below = Utils.findRequiredViewAsType(source, R.id.below, "field 'below'", CheckBox.class);
		target.aboveLayout = Utils.findRequiredViewAsType(source, R.id.aboveLayout, "field 'aboveLayout'", LinearLayout.class);
		target.belowLayout = Utils.findRequiredViewAsType(source, R.id.belowLayout, "field 'belowLayout'", LinearLayout.class);
		target.dialogAutoView = Utils.findRequiredViewAsType(source, R.id.dialog_auto_view, "field 'dialogAutoView'", LinearLayout.class);
		target.moneyBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'moneyBar'", IndicatorSeekBar.class);
	}

	@Override
	public void unbind() {
	}
}
