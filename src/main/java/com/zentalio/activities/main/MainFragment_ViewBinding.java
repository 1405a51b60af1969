/*
 * Assigns MainFragment's seven view fields from ids under the given source view, throwing if an id
 * is missing or of the wrong type. The only constructor takes that source explicitly, matching
 * ButterKnife.bind(this, view) in onCreateView, and unbind leaves the fields set.
 */
package com.zentalio.activities.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentalio.R;

public class MainFragment_ViewBinding implements Unbinder {
  public MainFragment_ViewBinding(MainFragment target, View source) {
    target.money = Utils.findRequiredViewAsType(source, R.id.money, "field 'money'", TextView.class);
    // walletItems is the ListView that setupWalletAdapter fills and updateEmptyState shows or
    // hides.
    target.walletItems = Utils.findRequiredViewAsType(source, R.id.wallet_items, "field 'walletItems'", ListView.class);
    target.invite = Utils.findRequiredViewAsType(source, R.id.invite, "field 'invite'", Button.class);
    target.buyItems = Utils.findRequiredViewAsType(source, R.id.buyItems, "field 'buyItems'", TextView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.listOrGraph = Utils.findRequiredViewAsType(source, R.id.listOrGraph, "field 'listOrGraph'", ImageButton.class);
    target.candle = Utils.findRequiredViewAsType(source, R.id.candle, "field 'candle'", ImageButton.class);
  }

  @Override
  public void unbind() {
  }
}
