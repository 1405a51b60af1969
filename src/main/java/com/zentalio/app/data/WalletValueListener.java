/*
 * Rebuilds the wallet list from the database children on each change, reverses it into the
 * in-memory order, stores it as the repository user's wallet and emits it to getWallet's
 * subscriber. An absent node clears the wallet and emits the now-empty list.
 */
package com.zentalio.app.data;

import com.zentalio.app.network.model.WalletItem;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class WalletValueListener implements ValueEventListener {
    final TradingRepository repository;
    final ObservableEmitter emitter;

    WalletValueListener(TradingRepository tradingRepository, ObservableEmitter emitter) {
        this.repository = tradingRepository;
        this.emitter = emitter;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {
            List<WalletItem> items = new ArrayList<>();

            for (DataSnapshot child : dataSnapshot.getChildren()) {
                items.add(child.getValue(WalletItem.class));
            }

            // The stored order is the reverse of the in-memory order that sell indexes into and
            // that sellItem converts from.
            Collections.reverse(items);
            repository.user.setWallet(items);
            emitter.onNext(items);
        } else {
            repository.user.setWallet(new ArrayList<>());
            emitter.onNext(repository.user.getWallet());
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}
