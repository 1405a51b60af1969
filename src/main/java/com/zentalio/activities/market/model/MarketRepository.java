/*
 * Data layer for the market screen, built on the shared trading repository, Firebase Auth, the
 * Realtime Database and the screen's shared preferences. Firebase reads become RxJava Observables
 * through listener classes that forward snapshots to an emitter. The continuous listeners are
 * removed when their subscription is disposed. The User given to setUser is shared state that
 * buyCoin, deductMoney and addWalletItem read and change, so it must be set before any purchase.
 * The trading repository supplies price streams, and which one it supplies depends on whether its
 * web socket is closed.
 */
package com.zentalio.activities.market.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zentalio.R;
import com.zentalio.activities.market.mvp.view.BuyCryptoDialog;
import com.zentalio.app.data.TradingRepository;
import com.zentalio.app.network.model.Crypto;
import com.zentalio.app.network.model.User;
import com.zentalio.app.network.model.WalletItem;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.List;

@SuppressWarnings("ALL")
public class MarketRepository {

    private final Activity activity;
    private final TradingRepository appData;
    /**
     * Not final because refreshAuth replaces it.
     */
    private FirebaseAuth auth;
    private FirebaseDatabase database;
    /**
     * Null until setUser runs; every purchase and wallet method dereferences it.
     */
    private User user;

    public MarketRepository(Activity activity, TradingRepository appData){
        this.activity = activity;
        this.appData = appData;

        this.auth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance();
    }

    public String getMode() {
        // The mode lives under key MODE in the private EASY preferences file and defaults to
        // classic; saveMode writes the same key.
        SharedPreferences sp = activity.getSharedPreferences("EASY", Context.MODE_PRIVATE);
        return sp.getString("MODE", "classic");
    }

    public boolean isOfflineMode(){
        // Offline here means the trading repository reports its web socket as closed; getPrice
        // uses this to pick its price source.
        return appData.isWebSocketClosed();
    }

    /**
     * Reads the user record once. Nothing is emitted while auth.getCurrentUser() is null.
     */
    public Observable<User> fetchUser() {
        return Observable.create(emitter -> {
            // Reads user/<uid> once. The listener emits only when the record exists and never
            // completes or errors, so a subscriber sees at most one value.
            if(auth.getCurrentUser() != null)
                database
                        .getReference("user")
                        .child(auth.getCurrentUser().getUid())
                        .addListenerForSingleValueEvent(new SingleUserListener(this, emitter));
        });
    }

    public Observable<HashMap<String, String>> getCoinNames(){
        return appData.fetchCoinNames();
    }

    /**
     * Fallback source for coin names when getCoinNames fails.
     */
    public Observable<HashMap<String, String>> fetchCoins(){
        return Observable.create(emitter -> {
            ValueEventListener listener = database
                .getReference("coins")
                .addValueEventListener(new CoinsValueListener(this, emitter));
            // Removing the listener on dispose stops Firebase from delivering further coin
            // snapshots into a finished emitter.
            emitter.setCancellable(() -> database.getReference("coins").removeEventListener(listener));
        });
    }

    /**
     * Unlike fetchUser, this keeps listening, so subscribers run again on every change to the
     * record, until the subscription is disposed.
     */
    public Observable<Object> observeUser() {
        return Observable.create(emitter -> {
            if(auth.getCurrentUser() != null) {
                DatabaseReference reference = database
                        .getReference("user")
                        .child(auth.getCurrentUser().getUid());
                ValueEventListener listener = reference.addValueEventListener(new UserListener(this, emitter));
                // Without this cancellable, the value listener would keep firing after the
                // subscriber is gone.
                emitter.setCancellable(() -> reference.removeEventListener(listener));
            }
        });
    }

    public void clear() {
        // Only closes the web socket; Firebase listeners end when their own subscriptions are
        // disposed.
        closeWebSocket();
    }

    public void refreshAuth() {
        // Replaces the cached FirebaseAuth instance; the presenter's reload calls this before
        // re-subscribing.
        auth = FirebaseAuth.getInstance();
    }

    public void closeWebSocket() {
        appData.closeWebSocket();
    }

    public void saveMode(String mode) {
        activity.getSharedPreferences("EASY", Context.MODE_PRIVATE)
                .edit()
                .putString("MODE", mode)
                .apply();
    }

    public Single<List<CoinInfo>> getCoinList(){
        // The error is only logged here and still reaches the subscriber.
        return appData.getCoinItems()
                .doOnError(throwable -> Log.e("ERROR", "NO COINS"));
    }

    public Single<Crypto> getCrypto(CoinInfo coinInfo, String interval){
        return appData.fetchPriceHistory(coinInfo, interval);
    }

    /**
     * Shows a purchase dialog and returns a subject that emits once per buy click. A successful
     * click emits the wallet item; a failed one emits a placeholder whose cryptoSymbol carries the
     * error text. The subject never completes, and after a failed click the dialog stays open for
     * another try.
     */
    public PublishSubject<WalletItem> buyCoin(CoinInfo coinInfo, double price){

        Dialog buyDialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
        // The dialog is given the user's current balance, so setUser must have run before this.
        BuyCryptoDialog buyCrypto = new BuyCryptoDialog(activity, price, coinInfo, user.money);
        buyDialog.setContentView(buyCrypto);

        PublishSubject<WalletItem> subject = PublishSubject.create();

        buyCrypto.buyClicks().subscribe(pair -> {
                    // pair.second is the cost to deduct; pair.first is the wallet item emitted on
                    // success.
                    if (deductMoney(pair.second)) {
                        buyDialog.dismiss();
                        subject.onNext(pair.first);
                    } else {
                        // The failure text travels in cryptoSymbol; the presenter's buy shows it
                        // as a toast when the item's amount is 0.
                        WalletItem item = new WalletItem();

                        // A cost of exactly zero gets its own message; any other failure,
                        // including a negative cost, reports not enough money.
                        if (pair.second == 0)
                            item.cryptoSymbol = activity.getString(R.string.you_cant_buy_zero) + coinInfo.coinName;
                        else
                            item.cryptoSymbol = activity.getString(R.string.you_dont_have_enough_money);

                        subject.onNext(item);
                    }
                });

        buyDialog.show();

        return subject;
    }

    /**
     * Succeeds only for a positive cost no larger than the balance. With money 100, a cost of 100
     * leaves 0 and returns true, while a cost of 0 or 100.01 returns false and changes nothing.
     * The new balance is written to user/<uid>/money without waiting for the write, so the local
     * value changes first.
     */
    private boolean deductMoney(double cost) {
        if (user.money >= cost && cost > 0) {
            user.money -= cost;
            database.getReference("user").child(auth.getCurrentUser().getUid()).child("money").setValue(user.money);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Appends the item to the in-memory wallet and writes the whole list. On success it emits a
     * confirmation text; on failure it emits the failure.
     */
    public Observable<String> addWalletItem(WalletItem item){
        return Observable.create(emitter -> {
                        // The item joins the local wallet before the write and stays there whether
                        // or not the write succeeds.
                        user.getWallet().add(item);
                        // The whole wallet list is written, replacing everything stored under
                        // wallet; the stream emits at most one value and never completes.
                        database.getReference("user")
                            .child(auth.getCurrentUser().getUid())
                            .child("wallet")
                            .setValue(user.getWallet())
                            .addOnSuccessListener(aVoid -> {
                                Log.v("ITEM_SUCCESS", item.cryptoSymbol);
                                emitter.onNext("You bought " + item.amount + " " + item.cryptoSymbol + "!");
                                    })
                            .addOnFailureListener(e -> {
                                Log.e("ERROR", e.getMessage());
                                emitter.onError(e);
                                    });
                            });
    }


    public BehaviorSubject<Double> getPrice(
            CoinInfo coinInfo) {
        // Either source is a BehaviorSubject, so a new subscriber first receives the latest price,
        // if there is one.
        if (isOfflineMode())
            return appData.subscribePrices(coinInfo);
        else return appData.observePrice(coinInfo);
    }

    public void setUser(User user) {
        // Must run before buyCoin or deductMoney; the presenter calls it with fetchUser's result.
        this.user = user;
    }
}
