package com.zentalio.activities.market.model;

import com.zentalio.app.network.model.User;
import com.google.firebase.database.a;
import com.google.firebase.database.b;
import com.google.firebase.database.p;

/**
 * Emits the user on every change to the record. Missing data and database errors are ignored.
 */
class UserListener implements p {
    final g.b.l<Object> callback;

    UserListener(MarketRepository repository, g.b.l<Object> callback) {
        this.callback = callback;
    }

    @Override
    public void a(a dataSnapshot) {
        if (dataSnapshot.a())
            callback.a(dataSnapshot.a(User.class));
    }

    @Override
    public void a(b databaseError) {
    }
}
