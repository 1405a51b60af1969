/*
 * Copies each existing money value from the database into the repository's shared user, then emits
 * it to getMoney's subscriber. Snapshots without data are skipped, so nothing is emitted while the
 * node is absent.
 */
package com.zentalio.app.data;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.ObservableEmitter;

class MoneyValueListener implements ValueEventListener {
    final TradingRepository repository;
    final ObservableEmitter emitter;

    MoneyValueListener(TradingRepository tradingRepository, ObservableEmitter emitter) {
        this.repository = tradingRepository;
        this.emitter = emitter;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {
            repository.user.money = dataSnapshot.getValue(Double.class);
            emitter.onNext(dataSnapshot.getValue(Double.class));
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}
