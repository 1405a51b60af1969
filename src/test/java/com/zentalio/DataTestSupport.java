/*
 * first, await and read turn Rx streams and Firebase callbacks into blocking calls built on
 * idleUntil, and each fails the test after ten seconds. signInWith and item build the data the
 * tests write to the database.
 */
package com.zentalio;

import static org.junit.Assert.assertTrue;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zentalio.app.network.model.User;
import com.zentalio.app.network.model.WalletItem;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import java.util.ArrayList;
import java.util.Arrays;

/** Seeds and reads the Firebase stand-in's tree, and waits for the app's streams, for the data-layer tests. */
public final class DataTestSupport {

    private DataTestSupport() {
    }

    /** Signs in anonymously and stores user/<uid> with the money and the wallet in stored order. */
    public static String signInWith(double money, WalletItem... wallet) {
        FirebaseAuth.getInstance().signInAnonymously();
        // The current user is read straight after the sign-in call, without waiting on the task it
        // returns.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseDatabase.getInstance().getReference("user").child(uid)
                .setValue(new User(money, new ArrayList<>(Arrays.asList(wallet)), uid, "ann"));
        return uid;
    }

    public static WalletItem item(String symbol, double amount, double stopLoss, double takeProfit) {
        // The symbol fills both of the first two fields, and every other value is fixed, so tests
        // vary only the amount, stop loss and take profit.
        return new WalletItem(symbol, symbol, amount, 100, 0, stopLoss, takeProfit, 0, 0, 0);
    }

    /**
     * Takes the first value and then disposes, so a stream that goes on listening stops. If there
     * is no value within 10 seconds, the assertion fails.
     */
    public static <T> T first(Observable<T> source) {
        TestObserver<T> observer = source.test();
        assertTrue(AppTestSupport.idleUntil(10_000, () -> observer.valueCount() > 0));
        observer.dispose();
        return observer.values().get(0);
    }

    public static void await(Completable source) {
        TestObserver<Void> observer = source.test();
        // Only a completion counts here. An error ends the stream without one, so it fails as a
        // timeout.
        assertTrue(AppTestSupport.idleUntil(10_000, () -> observer.completions() > 0));
    }

    public static DataSnapshot read(String path) {
        // A single-value listener delivers one snapshot. onCancelled emits nothing, so a cancelled
        // read fails first's timeout assertion.
        return first(Observable.create(emitter -> FirebaseDatabase.getInstance().getReference(path)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override public void onDataChange(DataSnapshot snapshot) {
                        emitter.onNext(snapshot);
                    }

                    @Override public void onCancelled(DatabaseError error) {
                    }
                })));
    }
}
