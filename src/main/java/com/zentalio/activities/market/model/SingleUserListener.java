/*
 * Forwards a one-time read of a user record to an RxJava emitter, mapped to User. A missing record
 * emits nothing and a cancelled read is ignored. The stream therefore never completes or errors,
 * and a subscriber can wait without ever getting a value.
 */
package com.zentalio.activities.market.model;

import io.reactivex.ObservableEmitter;

import com.zentalio.app.network.model.User;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

@SuppressWarnings("ConstantConditions")
class SingleUserListener implements ValueEventListener {
    final ObservableEmitter<User> callback;

    SingleUserListener(MarketRepository repository, ObservableEmitter<User> callback) {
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
