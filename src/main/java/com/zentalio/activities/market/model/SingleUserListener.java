package com.zentalio.activities.market.model;

import com.zentalio.app.network.model.User;
import com.google.firebase.database.a;
import com.google.firebase.database.b;
import com.google.firebase.database.p;

/**
 * Emits the user only when the snapshot exists. A missing record or a database error emits
 * nothing.
 */
@SuppressWarnings("ConstantConditions")
class SingleUserListener implements p {
    final g.b.l<User> callback;

    SingleUserListener(MarketRepository repository, g.b.l<User> callback) {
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
