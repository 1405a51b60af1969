/*
 * View model for the main screen that wraps one MainModel and mostly passes calls through to it.
 * observePrices hands each price map to order triggering, and observeReward turns Branch referral
 * credits into a Single.
 */
package com.zentalio.activities.main.viewmodel;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.zentalio.activities.main.mvp.model.MainModel;
import com.zentalio.app.network.model.Crypto;
import com.zentalio.app.network.model.WalletItem;

import androidx.core.util.Pair;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

import io.branch.referral.Branch;

import java.util.List;
import java.util.Map;

public class MainViewModel extends ViewModel {

    private MainModel model;

    public MainViewModel(MainModel model) {
        this.model = model;
    }

    public void handleRateUsChoice(String choice) {
        model.onRateUsChoice(choice);
    }

    public void init(Context context) {
        model.init(context);
    }

    public boolean hasPrices() {
        return model.hasPrices();
    }

    public boolean shouldAskRateUs() {
        return model.shouldAskRateUs();
    }

    public Observable<Boolean> observeConnection() {
        return model.observeConnection();
    }

    /**
     * Readiness here is the result of the remote config fetch: true once fetched values are
     * activated, false if the fetch failed.
     */
    public Observable<Boolean> observeReady() {
        return model.fetchRemoteConfig();
    }

    public boolean isShowFlagEnabled() {
        return model.isShowFlagEnabled();
    }

    public boolean isListMode() {
        return model.isListShown();
    }

    public Observable<Double> observeMoney() {
        return model.getBalance();
    }

    public Observable<List<WalletItem>> observeWalletItems() {
        return model.getWalletItems();
    }

    public void reset() {
        model.reset();
    }

    public void finishRateUs() {
        model.finishRateUs();
    }

    public void updateAmount(final Pair<WalletItem, Integer> walletItemAmount) {
        model.updateAmount(walletItemAmount);
    }

    /**
     * Each price map from the model is also handed to model.triggerOrdersForPrices in the
     * callback passed to doOnNext.
     */
    public Observable<Map<String, Double>> observePrices(final List<WalletItem> wallet) {
        return model.fetchPrices(wallet)
                .doOnNext(it -> {
                    model.triggerOrdersForPrices(it);
                });
    }

    /**
     * Delegates to containsTrackedCoins, whose coin flags carry over between calls until
     * mergePrices clears them.
     */
    public boolean shouldObservePrices(List<WalletItem> wallet) {
        return model.containsTrackedCoins(wallet);
    }

    public Completable addReward(int reward) {
        return model.addReward(reward);
    }

    public Observable<Map<String, Crypto>> observeCryptos(final List<WalletItem> wallet) {
        return model.fetchCryptos(wallet);
    }

    public void sell(WalletItem item, double cryptoPrice, int portion, int index) {
        model.saveWalletItem(item, cryptoPrice, portion, index);
    }

    /**
     * The model changes the given map in place, so returning the argument gives the same object
     * the model returned.
     */
    public Map<String, Crypto> appendPrices(final List<WalletItem> wallet, final Map<String, Crypto> map) {
        model.appendPrices(wallet, map);
        return map;
    }

    public Observable<Pair<WalletItem, Double>> checkSell(final String coinSymbol, final double price) {
        return model.triggerOrdersForSymbol(coinSymbol, price);
    }

    /**
     * As with appendPrices, the model adds points to the given map in place, and this returns that
     * same map.
     */
    public Map<String, Crypto> mergePrices(final Map<String, Crypto> map, final Map<String, Double> priceMap) {
        model.mergePrices(map, priceMap);
        return map;
    }

    /**
     * Resolves to the item's value from its last_check up to the time of the call, after the
     * repository's coins have loaded.
     */
    public Maybe<Double> fillGraph(WalletItem item) {
        return model.getLatestPrice(item);
    }

    // Once the referral state has changed, redeems the current count and emits it.
    public Single<Integer> observeReward(final Context context) {
        return Single.create(emitter -> {
            Branch.getInstance(context).loadRewards((changed, error) -> {
                // When the state has not changed, including when loading fails, the Single never
                // emits or errors. With 3 credits, all 3 are redeemed and 3 is emitted.
                if (changed) {
                    final int count = Branch.getInstance(context).getCredits();
                    Branch.getInstance(context).redeemRewards(count, (redeemed, redeemError) -> {
                        if (redeemError == null) {
                            emitter.onSuccess(count);
                        } else {
                            // A failed redeem becomes an IllegalStateException built from
                            // redeemError.getMessage().
                            emitter.onError(new IllegalStateException(redeemError.getMessage()));
                        }
                    });
                }
            });
        });
    }
}
