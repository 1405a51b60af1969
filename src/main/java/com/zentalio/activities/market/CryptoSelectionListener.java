/*
 * Bridges spinner selection into Rx: each selected position emits the element at that index of
 * cryptoList to the emitter, so the list must stay index-aligned with the spinner's adapter.
 */
package com.zentalio.activities.market;

import io.reactivex.ObservableEmitter;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class CryptoSelectionListener implements AdapterView.OnItemSelectedListener {
    final ObservableEmitter emitter;
    final List cryptoList;


    CryptoSelectionListener(MarketActivity activity, ObservableEmitter emitter, List cryptoList) {
        this.emitter = emitter;
        this.cryptoList = cryptoList;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Throws IndexOutOfBoundsException if position exceeds cryptoList, which holds only while
        // both lists are built together.
        emitter.onNext(cryptoList.get(position));

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
