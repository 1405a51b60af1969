package com.zentalio.activities.main.mvp.model;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import g.b.l;

/**
 * Only the emitter is kept; the model passed in is ignored.
 */
class ConnectedListener implements ValueEventListener {

    final l emitter;

    ConnectedListener(MainModel source, l emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        // The snapshot value is read as a Boolean and passed straight on.
        emitter.a(dataSnapshot.getValue(Boolean.class));
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        Log.e("ERROR", "FUUUK");
        // A database error reaches the emitter only as a generic Throwable.
        emitter.a(new Throwable("ERROR"));
    }
}
