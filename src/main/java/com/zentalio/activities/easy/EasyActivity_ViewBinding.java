/*
 * Fills the EasyActivity's view fields from an inflated layout, one lookup per field. Each lookup
 * finds the view under source by its resource id, checks that it is of the listed class, and
 * assigns it to the same-named field of target. All of the work happens in the constructor, so the
 * fields are set once it returns.
 */
package com.zentalio.activities.easy;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentalio.R;
import com.zentalio.activities.shared.CryptoGraph;

public class EasyActivity_ViewBinding implements Unbinder {

    /**
     * findRequiredViewAsType throws when an id is absent from source or its view is of another
     * class, and the quoted string names the field in that error. The layout must therefore hold
     * all nineteen ids with matching view types.
     */
    public EasyActivity_ViewBinding(EasyActivity target, View source) {
        target.invite = Utils.findRequiredViewAsType(source, R.id.invite, "field 'invite'", Button.class);
        target.stop = Utils.findRequiredViewAsType(source, R.id.stop, "field 'stop'", Button.class);
        target.up = Utils.findRequiredViewAsType(source, R.id.up, "field 'up'", Button.class);
        target.graph = Utils.findRequiredViewAsType(source, R.id.graph, "field 'graph'", CryptoGraph.class);
        target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
        target.down = Utils.findRequiredViewAsType(source, R.id.down, "field 'down'", Button.class);
        target.price_text = Utils.findRequiredViewAsType(source, R.id.price_text, "field 'price_text'", TextView.class);
        target.difference = Utils.findRequiredViewAsType(source, R.id.difference, "field 'difference'", TextView.class);
        target.money = Utils.findRequiredViewAsType(source, R.id.money, "field 'money'", TextView.class);
        // price_text and priceText are separate ids bound to separate fields, so the layout needs
        // both.
        target.priceText = Utils.findRequiredViewAsType(source, R.id.priceText, "field 'priceText'", TextView.class);
        target.btc = Utils.findRequiredViewAsType(source, R.id.btc, "field 'btc'", ImageButton.class);
        target.eth = Utils.findRequiredViewAsType(source, R.id.eth, "field 'eth'", ImageButton.class);
        target.ltc = Utils.findRequiredViewAsType(source, R.id.ltc, "field 'ltc'", ImageButton.class);
        target.btcDiff = Utils.findRequiredViewAsType(source, R.id.btcDiff, "field 'btcDiff'", TextView.class);
        target.ethDiff = Utils.findRequiredViewAsType(source, R.id.ethDiff, "field 'ethDiff'", TextView.class);
        target.ltcDiff = Utils.findRequiredViewAsType(source, R.id.ltcDiff, "field 'ltcDiff'", TextView.class);
        target.candle = Utils.findRequiredViewAsType(source, R.id.candle, "field 'candle'", ImageButton.class);
        target.picture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'picture'", ImageView.class);
        target.fakeAnim = Utils.findRequiredViewAsType(source, R.id.fakeAnim, "field 'fakeAnim'", ImageView.class);
    }

    /**
     * unbind is empty, so the target keeps its view references after it is called.
     */
    @Override
    public void unbind() {
    }
}
