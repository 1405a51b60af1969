package com.zentalio.activities.easy.home.data;

import com.google.firebase.database.a;
import com.google.firebase.database.b;
import com.google.firebase.database.p;

import g.b.l;

/**
 * Emits the flag from each snapshot. On an error it emits databaseError.b(). The repository
 * argument is not kept.
 */
class ConnectedListener implements p{

    final l emitter;

    ConnectedListener(CryptoRepository repository, l emitter) {
        this.emitter = emitter;
    }

    @Override
    public void a(a dataSnapshot) {
        emitter.a(dataSnapshot.a(Boolean.class));
    }

    @Override
    public void a(b databaseError) {
        emitter.a(databaseError.b());
    }
}
