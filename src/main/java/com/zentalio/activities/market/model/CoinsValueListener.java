/*
 * Turns Firebase value events on the coins node into an RxJava stream of maps. Each snapshot of an
 * existing node is cast to a string-to-string map and emitted. A missing node or a cancelled read
 * ends the stream with an error.
 */
package com.zentalio.activities.market.model;

import io.reactivex.ObservableEmitter;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

class CoinsValueListener implements ValueEventListener {
    final ObservableEmitter<HashMap<String, String>> callback;

    CoinsValueListener(MarketRepository repository, ObservableEmitter<HashMap<String, String>> callback) {
        this.callback = callback;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists()) {
            HashMap<String, String> coins = (HashMap<String, String>) dataSnapshot.getValue();
            callback.onNext(coins);
        }else
            callback.onError(new Throwable("Error"));
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        callback.onError(new Throwable("Error"));
    }
}
