/*
 * Assigns the compact row's child views, found by id in a source view, to WalletShortListView's
 * package-visible fields. The one-argument constructor uses the row as its own source. unbind
 * leaves those fields as they are.
 */
package com.zentalio.app.network.model;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentalio.R;

public class WalletShortListView_ViewBinding implements Unbinder {
  public WalletShortListView_ViewBinding(WalletShortListView target) {
    this(target, target);
  }

  public WalletShortListView_ViewBinding(WalletShortListView target, View source) {
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.sell = Utils.findRequiredViewAsType(source, R.id.sell, "field 'sell'", Button.class);
    target.auto = Utils.findRequiredViewAsType(source, R.id.auto, "field 'auto'", Button.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    // The price and profit text uses the id price_profit, and updateProfit writes to it on every
    // bind.
    target.priceProfit = Utils.findRequiredViewAsType(source, R.id.price_profit, "field 'priceProfit'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
