/*
 * Forwards every change of a user record to an Object-typed emitter, mapped to User. Missing
 * records and cancellations are ignored, so the stream runs until its subscriber disposes it,
 * which is when MarketRepository removes this listener.
 */
package com.zentalio.activities.market.model;

import io.reactivex.ObservableEmitter;

import com.zentalio.app.network.model.User;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

class UserListener implements ValueEventListener {
    final ObservableEmitter<Object> callback;

    UserListener(MarketRepository repository, ObservableEmitter<Object> callback) {
        this.callback = callback;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists())
            callback.onNext(dataSnapshot.getValue(User.class));
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}
