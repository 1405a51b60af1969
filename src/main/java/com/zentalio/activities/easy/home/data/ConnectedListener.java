package com.zentalio.activities.easy.home.data;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.ObservableEmitter;

/**
 * Emits the flag from each snapshot. On an error it emits databaseError.toException(). The repository
 * argument is not kept.
 */
class ConnectedListener implements ValueEventListener{

    final ObservableEmitter emitter;

    ConnectedListener(CryptoRepository repository, ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        emitter.onNext(dataSnapshot.getValue(Boolean.class));
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        emitter.onError(databaseError.toException());
    }
}
