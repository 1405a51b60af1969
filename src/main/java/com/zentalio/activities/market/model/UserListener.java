package com.zentalio.activities.market.model;

import com.zentalio.app.network.model.User;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Emits the user on every change to the record. Missing data and database errors are ignored.
 */
class UserListener implements ValueEventListener {
    final g.b.l<Object> callback;

    UserListener(MarketRepository repository, g.b.l<Object> callback) {
        this.callback = callback;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.exists())
            callback.a(dataSnapshot.getValue(User.class));
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }
}
