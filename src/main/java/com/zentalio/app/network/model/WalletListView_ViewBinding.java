/*
 * Looks up the detailed row's child views by id inside a source view and assigns them to
 * WalletListView's package-visible fields. The one-argument constructor uses the row itself as the
 * source, so the layout must already be inflated.
 */
package com.zentalio.app.network.model;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentalio.R;
import com.github.mikephil.charting.charts.CombinedChart;

public class WalletListView_ViewBinding implements Unbinder {
  public WalletListView_ViewBinding(WalletListView target) {
    this(target, target);
  }

  public WalletListView_ViewBinding(WalletListView target, View source) {
    // findRequiredViewAsType throws when an id is absent from the source or has another view type,
    // so every id listed here must exist in the layout.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.sell = Utils.findRequiredViewAsType(source, R.id.sell, "field 'sell'", Button.class);
    target.graph = Utils.findRequiredViewAsType(source, R.id.graph, "field 'graph'", CombinedChart.class);
    target.auto = Utils.findRequiredViewAsType(source, R.id.auto, "field 'auto'", Button.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.priceGraph = Utils.findRequiredViewAsType(source, R.id.priceGraph, "field 'priceGraph'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
