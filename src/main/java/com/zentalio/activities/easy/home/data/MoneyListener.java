package com.zentalio.activities.easy.home.data;

import com.google.firebase.database.a;
import com.google.firebase.database.b;
import com.google.firebase.database.p;

import g.b.l;

/**
 * Stores every value it receives in the repository's cached user before emitting it. Database
 * errors are ignored and emit nothing.
 */
class MoneyListener implements p {

    final CryptoRepository repository;
    final l<Double> emitter;

    MoneyListener(CryptoRepository repository, l<Double> emitter) {
        this.repository = repository;
        this.emitter = emitter;
    }

    @Override
    public void a(a dataSnapshot) {
        repository.user.money = dataSnapshot.a(Double.class);
        emitter.a(dataSnapshot.a(Double.class));
    }

    @Override
    public void a(b databaseError) {
    }
}
