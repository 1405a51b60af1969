/*
 * Serves fetchMoney's single-value read of user/<uid>/money, so it fires once: the snapshot value
 * replaces the repository's cached user.money and is emitted. onCancelled is empty, so on
 * cancellation nothing is emitted and the stream never ends.
 */
package com.zentalio.activities.easy.home.data;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.ObservableEmitter;

class MoneyOnceListener implements ValueEventListener {

    final CryptoRepository repository;
    final ObservableEmitter<Double> emitter;

    MoneyOnceListener(CryptoRepository repository, ObservableEmitter<Double> emitter) {
        this.repository = repository;
        this.emitter = emitter;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        repository.user.money = dataSnapshot.getValue(Double.class);
        emitter.onNext(dataSnapshot.getValue(Double.class));
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}
