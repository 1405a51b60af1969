package com.zentalio.app.data;

import com.google.firebase.database.b;
import com.google.firebase.database.p;

import g.b.l;

/**
 * Mirrors the stored balance into the cached user and emits it. A missing node emits nothing and
 * leaves the cached value unchanged.
 */
class MoneyValueListener implements p {
    final TradingRepository repository;
    final l emitter;

    MoneyValueListener(TradingRepository tradingRepository, l emitter) {
        this.repository = tradingRepository;
        this.emitter = emitter;
    }

    @Override
    public void a(com.google.firebase.database.a dataSnapshot) {
        if (dataSnapshot.a()) {
            repository.user.money = dataSnapshot.a(Double.class);
            emitter.a(dataSnapshot.a(Double.class));
        }
    }

    @Override
    public void a(b databaseError) {
    }
}
