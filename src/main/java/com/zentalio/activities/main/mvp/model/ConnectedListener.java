/*
 * Adapts a one-shot Firebase value listener to an RxJava emitter. A data change pushes the
 * snapshot read as a Boolean into the stream, and a cancelled read ends the stream with an error.
 */
package com.zentalio.activities.main.mvp.model;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.ObservableEmitter;

class ConnectedListener implements ValueEventListener {

    final ObservableEmitter emitter;

    ConnectedListener(MainModel source, ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        emitter.onNext(dataSnapshot.getValue(Boolean.class));
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        Log.e("ERROR", "FUUUK");
        emitter.onError(new Throwable("ERROR"));
    }
}
