/*
 * Looks up each view of a CoinListView by its layout id and stores it in the view's
 * package-private field. Butter Knife's findRequiredViewAsType throws when an id is absent from
 * the searched tree or its view has another type, so binding fails rather than leaving a field
 * null. The one-argument constructor searches the view's own tree.
 */
package com.zentalio.app.network.model;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentalio.R;
import com.jjoe64.graphview.GraphView;

public class CoinListView_ViewBinding implements Unbinder {
  public CoinListView_ViewBinding(CoinListView view) {
    this(view, view);
  }

  public CoinListView_ViewBinding(CoinListView target, View source) {
    target.graph = Utils.findRequiredViewAsType(source, R.id.graph, "field 'graph'", GraphView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.buy = Utils.findRequiredViewAsType(source, R.id.buy, "field 'buy'", Button.class);
    target.m1 = Utils.findRequiredViewAsType(source, R.id.m1, "field 'm1'", Button.class);
    target.m5 = Utils.findRequiredViewAsType(source, R.id.m5, "field 'm5'", Button.class);
    target.m30 = Utils.findRequiredViewAsType(source, R.id.m30, "field 'm30'", Button.class);
    target.h1 = Utils.findRequiredViewAsType(source, R.id.h1, "field 'h1'", Button.class);
    target.h2 = Utils.findRequiredViewAsType(source, R.id.h2, "field 'h2'", Button.class);
    target.h6 = Utils.findRequiredViewAsType(source, R.id.h6, "field 'h6'", Button.class);
    target.d = Utils.findRequiredViewAsType(source, R.id.d, "field 'd'", Button.class);
    // The spinner is read from the btc id rather than an id named after the field, so renaming
    // that layout id means changing this line too.
    target.cryptos = Utils.findRequiredViewAsType(source, R.id.btc, "field 'cryptos'", Spinner.class);
  }

  /**
   * Releases nothing, so the target keeps its views after unbind.
   */
  @Override
  public void unbind() {

  }
}
