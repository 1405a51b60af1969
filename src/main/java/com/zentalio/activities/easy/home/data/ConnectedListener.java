package com.zentalio.activities.easy.home.data;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import g.b.l;

/**
 * Emits the flag from each snapshot. On an error it emits databaseError.toException(). The repository
 * argument is not kept.
 */
class ConnectedListener implements ValueEventListener{

    final l emitter;

    ConnectedListener(CryptoRepository repository, l emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        emitter.a(dataSnapshot.getValue(Boolean.class));
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        emitter.a(databaseError.toException());
    }
}
