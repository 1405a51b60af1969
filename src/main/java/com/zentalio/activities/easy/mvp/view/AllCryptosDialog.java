/*
 * Holds a list and a name field, filled by AllCryptosDialog_ViewBinding, and exposes a
 * PublishSubject for chosen coins; subscribers only see selections made after they subscribe.
 */
package com.zentalio.activities.easy.mvp.view;

import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.zentalio.activities.market.model.CoinInfo;

import io.reactivex.subjects.PublishSubject;

public class AllCryptosDialog extends FrameLayout {

    ListView list;
    EditText name;

    public PublishSubject<CoinInfo> getCryptoSelected() {
        return cryptoSelected;
    }

    private PublishSubject<CoinInfo> cryptoSelected = PublishSubject.create();

    protected AllCryptosDialog() {
        super(null);
    }
}
