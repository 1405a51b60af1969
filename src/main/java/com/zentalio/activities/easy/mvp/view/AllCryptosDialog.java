package com.zentalio.activities.easy.mvp.view;

import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.zentalio.activities.market.model.CoinInfo;

import g.b.d0.b;

public class AllCryptosDialog extends FrameLayout {

    /**
     * Package-private so that AllCryptosDialog_ViewBinding can assign both fields.
     */
    ListView list;
    EditText name;

    public b<CoinInfo> getCryptoSelected() {
        return cryptoSelected;
    }

    private b<CoinInfo> cryptoSelected = b.d();

    protected AllCryptosDialog() {
        super(null);
    }
}
