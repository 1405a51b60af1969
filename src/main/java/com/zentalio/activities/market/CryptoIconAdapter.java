/*
 * Backs the coin spinner: every row, both in the closed spinner and in its drop-down, is the same
 * row layout with a text label and an icon. The label comes from cryptoNames at the row's
 * position. The icon is a drawable looked up by the lowercase form of the cryptoIcons entry at
 * that position. A row whose label equals the localized "other" string gets no image.
 */
package com.zentalio.activities.market;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentalio.R;

import java.util.List;

class CryptoIconAdapter extends ArrayAdapter {
    /**
     * Display labels, indexed by spinner position.
     */
    final List cryptoNames;
    /**
     * Icon names, index-aligned with cryptoNames; loadCryptoList supplies the coin symbols, each
     * checked to have a matching drawable.
     */
    final List cryptoIcons;

    final Resources resources;
    final MarketActivity activity;

    CryptoIconAdapter(MarketActivity activity, Context context, int resource, int textViewResourceId, List objects,
                             List cryptoNames,
                             List cryptoIcons,
                             Resources resources) {
        super(context, resource, textViewResourceId, objects);
        this.activity = activity;

        this.cryptoNames = cryptoNames;
        this.cryptoIcons = cryptoIcons;
        this.resources = resources;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {


        // A recycled row is reused as is, and both the label and the image are overwritten below,
        // so no stale icon survives.
        if (convertView == null)
            convertView = View.inflate(getContext(), R.layout.simple_list_item_1_image, null);

        ImageView image = convertView.findViewById(R.id.icon);
        TextView label = convertView.findViewById(R.id.text1);
        label.setText((String) cryptoNames.get(position));

        // The comparison uses the localized "other" text, so a coin whose display name happens to
        // equal it would also lose its icon.
        if (!cryptoNames.get(position).equals(activity.getResources().getString(R.string.other))) {

            // For an icon entry "BTC" the lookup is "drawable/btc" in this app's package;
            // getIdentifier returns 0 when no such drawable exists.
            int resID = resources.getIdentifier("drawable/" + ((String) cryptoIcons.get(position)).toLowerCase(), null, getContext().getPackageName());


            image.setImageDrawable(resources.getDrawable(resID));
        } else
            image.setImageDrawable(null);
        return convertView;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null)
            convertView = View.inflate(getContext(), R.layout.simple_list_item_1_image, null);

        ImageView image = convertView.findViewById(R.id.icon);
        TextView label = convertView.findViewById(R.id.text1);
        label.setText((String) cryptoNames.get(position));
        // Same lookup as in getDropDownView, so the closed spinner shows the same icon as its
        // drop-down row.
        if (!cryptoNames.get(position).equals(activity.getResources().getString(R.string.other))) {
            Log.v("T", ((String) cryptoIcons.get(position)).toLowerCase());
            int resID = resources.getIdentifier("drawable/" + ((String) cryptoIcons.get(position)).toLowerCase(), null, getContext().getPackageName());

            image.setImageDrawable(resources.getDrawable(resID));

        } else
            image.setImageDrawable(null);
        return convertView;
    }
}
