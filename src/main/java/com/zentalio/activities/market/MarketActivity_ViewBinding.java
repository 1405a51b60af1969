/*
 * Assigns the view fields of MarketActivity from an inflated market_view layout, one layout id per
 * field. findRequiredViewAsType throws if an id is absent or its view has another type, and the
 * message names the field. For example, a layout without R.id.candle fails here, not later when
 * candle is used. Binding happens once, in the constructor. unbind clears none of the fields, so
 * they keep their views after it is called.
 */
package com.zentalio.activities.market;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentalio.R;
import com.zentalio.activities.shared.CryptoGraph;

public class MarketActivity_ViewBinding implements Unbinder {

    public MarketActivity_ViewBinding(MarketActivity target, View source) {
        target.graph = Utils.findRequiredViewAsType(source, R.id.graph, "field 'graph'", CryptoGraph.class);
        target.buy = Utils.findRequiredViewAsType(source, R.id.buy, "field 'buy'", Button.class);
        target.minute1Button = Utils.findRequiredViewAsType(source, R.id.m1, "field 'm1'", Button.class);
        target.minute5Button = Utils.findRequiredViewAsType(source, R.id.m5, "field 'm5'", Button.class);
        target.minute30Button = Utils.findRequiredViewAsType(source, R.id.m30, "field 'm30'", Button.class);
        target.hour1Button = Utils.findRequiredViewAsType(source, R.id.h1, "field 'h1'", Button.class);
        target.hour2Button = Utils.findRequiredViewAsType(source, R.id.h2, "field 'h2'", Button.class);
        target.hour6Button = Utils.findRequiredViewAsType(source, R.id.h6, "field 'h6'", Button.class);
        target.dayButton = Utils.findRequiredViewAsType(source, R.id.d, "field 'd'", Button.class);
        // The spinner is bound from id btc, the same id that easy mode uses to position the
        // interval row below it.
        target.cryptos = Utils.findRequiredViewAsType(source, R.id.btc, "field 'cryptos'", Spinner.class);
        target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
        target.buttons = Utils.findRequiredViewAsType(source, R.id.buttons, "field 'buttons'", LinearLayout.class);
        target.priceText = Utils.findRequiredViewAsType(source, R.id.priceText, "field 'priceText'", TextView.class);
        target.candle = Utils.findRequiredViewAsType(source, R.id.candle, "field 'candle'", ImageButton.class);
    }

    @Override
    public void unbind() {
    }

}
