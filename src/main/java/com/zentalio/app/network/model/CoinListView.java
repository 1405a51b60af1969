/*
 * Holds a chart, a title, a buy button, seven more buttons and a spinner as package-private
 * fields, which the matching view binding fills from layout ids.
 */
package com.zentalio.app.network.model;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;

public class CoinListView extends FrameLayout {
    GraphView graph;
    TextView title;
    Button buy;

    Button m1;
    Button m5;
    Button m30;
    Button h1;
    Button h2;
    Button h6;
    Button d;
    Spinner cryptos;

    protected CoinListView() {
        super(null);
    }

}
