package com.zentalio.activities.market.model;

import com.zentalio.app.network.model.User;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Emits the user only when the snapshot exists. A missing record or a database error emits
 * nothing.
 */
@SuppressWarnings("ConstantConditions")
class SingleUserListener implements ValueEventListener {
    final g.b.l<User> callback;

    SingleUserListener(MarketRepository repository, g.b.l<User> callback) {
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
