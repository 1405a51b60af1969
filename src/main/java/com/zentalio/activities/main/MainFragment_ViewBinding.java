package com.zentalio.activities.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.b.a;

import com.zentalio.R;

/**
 * Sets every view field MainFragment uses. ButterKnife.bind in onCreateView must run before
 * setupListToggle, setupCandleButton and setListMode touch listOrGraph and candle.
 */
public class MainFragment_ViewBinding implements Unbinder {
  /**
   * Every id must exist in R.layout.activity_main, the layout inflated just before the bind.
   */
  public MainFragment_ViewBinding(MainFragment target, View source) {
    target.money = a.b(source, R.id.money, "field 'money'", TextView.class);
    target.walletItems = a.b(source, R.id.wallet_items, "field 'walletItems'", ListView.class);
    target.invite = a.b(source, R.id.invite, "field 'invite'", Button.class);
    target.buyItems = a.b(source, R.id.buyItems, "field 'buyItems'", TextView.class);
    target.loading = a.b(source, R.id.loading, "field 'loading'", ProgressBar.class);
    target.listOrGraph = a.b(source, R.id.listOrGraph, "field 'listOrGraph'", ImageButton.class);
    target.candle = a.b(source, R.id.candle, "field 'candle'", ImageButton.class);
  }
}
