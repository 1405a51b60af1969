package com.zentalio.activities.main.mvp.model;

import android.util.Log;

import com.google.firebase.database.a;
import com.google.firebase.database.b;
import com.google.firebase.database.p;

import g.b.l;

/**
 * Only the emitter is kept; the model passed in is ignored.
 */
class ConnectedListener implements p {

    final l emitter;

    ConnectedListener(MainModel source, l emitter) {
        this.emitter = emitter;
    }

    @Override
    public void a(a dataSnapshot) {
        // The snapshot value is read as a Boolean and passed straight on.
        emitter.a(dataSnapshot.a(Boolean.class));
    }

    @Override
    public void a(b databaseError) {
        Log.e("ERROR", "FUUUK");
        // A database error reaches the emitter only as a generic Throwable.
        emitter.a(new Throwable("ERROR"));
    }
}
