package com.zentalio.activities.market.model;

import com.google.firebase.database.a;
import com.google.firebase.database.b;
import com.google.firebase.database.p;

import java.util.HashMap;

/**
 * Emits the coins node as a string map. It emits an error when the node is absent or the read
 * fails, so callers can fall back.
 */
class CoinsValueListener implements p {
    final g.b.l<HashMap<String, String>> callback;

    CoinsValueListener(MarketRepository repository, g.b.l<HashMap<String, String>> callback) {
        this.callback = callback;
    }

    @Override
    public void a(a dataSnapshot) {
        if (dataSnapshot.a()) {
            HashMap<String, String> coins = (HashMap<String, String>) dataSnapshot.e();
            callback.a(coins);
        }else
            callback.a(new Throwable("Error"));
    }

    @Override
    public void a(b databaseError) {
        callback.a(new Throwable("Error"));
    }
}
