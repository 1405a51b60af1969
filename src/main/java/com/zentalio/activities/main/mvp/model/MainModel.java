/*
 * Main-screen model that wraps a trading repository, Firebase Realtime Database, Remote Config and
 * two SharedPreferences files, and exposes their callbacks as RxJava streams. fetchCryptos gathers
 * one hourly price history per distinct wallet coin into a map. fetchPrices streams prices for
 * three tracked coins from getPriceStream and polls every other wallet coin once a minute.
 * mergePrices and appendPrices add those prices as new points on the Crypto histories and cache
 * them in latestPrices. init must run before isListShown, shouldAskRateUs or onRateUsChoice,
 * because prefs and rateUs stay null until then.
 */
package com.zentalio.activities.main.mvp.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zentalio.R;
import com.zentalio.activities.easy.constants.HomeViewModel;
import com.zentalio.activities.market.model.CoinInfo;
import com.zentalio.activities.market.model.PricePoint;
import com.zentalio.activities.shared.RateUsPreferences;
import com.zentalio.app.data.TradingRepository;
import com.zentalio.app.network.model.Crypto;
import com.zentalio.app.network.model.WalletItem;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import androidx.core.util.Pair;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.joda.time.DateTime;

public class MainModel {

    public static final String TAG = "r";
    /**
     * Cache of prices by coin key, filled by mergePrices and null until its first call, which is
     * what hasPrices reports. appendPrices dereferences it, so mergePrices must have run before
     * it.
     */
    HashMap<String, Double> latestPrices;
    private SharedPreferences prefs;
    private List<WalletItem> wallet;
    private FirebaseDatabase database;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Set only by the "rate_us_give" choice and cleared by finishRateUs, so each such choice
     * grants the bonus once.
     */
    private boolean rateUsPending = false;
    /**
     * The three flags are set to true only by containsTrackedCoins and set to false only by
     * mergePrices once a price for that coin arrives, so their values carry over between calls.
     */
    private boolean hasBitcoin = false;
    private boolean hasEthereum = false;
    private boolean hasLitecoin = false;
    /**
     * Holds every repository subscription made by both fetch methods and by the minute polling, so
     * clearing it stops all of them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private final TradingRepository repository;
    private RateUsPreferences rateUs;

    public MainModel(TradingRepository repository) {
        this.repository = repository;
        database = FirebaseDatabase.getInstance();
        remoteConfig = FirebaseRemoteConfig.getInstance();
    }

    private void stopRepository() {
        repository.saveWallet();
    }

    /**
     * Deduplicates the wallet by cryptoID and subscribes to one "h1" price history per distinct
     * coin. For example, items with ids a, a and b give a walletPage of two, and the map is
     * emitted when its second entry arrives. Map keys come from crypto.getName(), not from
     * cryptoID.
     */
    public Observable<Map<String, Crypto>> fetchCryptos(final List<WalletItem> wallet) {
        return Observable.create(cryptosEmitter -> {
            final List<CoinInfo> walletPage = new ArrayList<>();
            for (final WalletItem walletItem : wallet) {
                boolean exists = false;
                for (final CoinInfo coinInfo : walletPage) {
                    if (coinInfo.coinId.equals(walletItem.cryptoID)) {
                        exists = true;
                    }
                }
                if (!exists) {
                    walletPage.add(new CoinInfo(walletItem.cryptoID, walletItem.cryptoSymbol));
                }
            }
            final Map<String, Crypto> latestCrypto = new HashMap<>();
            // Makes sure onError is called at most once, even when several fetches fail.
            final AtomicBoolean failed = new AtomicBoolean();
            for (final CoinInfo info : walletPage) {
                disposables.add(repository.fetchPriceHistory(info, "h1")
                        .subscribe(crypto -> {
                            // The map is emitted once every distinct coin has reported. The first
                            // failed fetch ends the stream with its error instead.
                            latestCrypto.put(crypto.getName(), crypto);
                            if (latestCrypto.size() == walletPage.size()) {
                                cryptosEmitter.onNext(latestCrypto);
                            }
                        }, e -> {
                            if (failed.compareAndSet(false, true)) {
                                cryptosEmitter.onError(e);
                            }
                        }));
            }
            // With an empty wallet nothing is subscribed, so an empty map is emitted at once
            // rather than leaving the subscriber with no value.
            if (walletPage.size() == 0) {
                cryptosEmitter.onNext(latestCrypto);
            }
        });
    }

    /**
     * The wallet is stored and disposables cleared when this method is called, not on subscribe. A
     * new call therefore stops the streams and polling of the previous call, and any pending
     * fetchCryptos fetches, at once.
     */
    public Observable<Map<String, Double>> fetchPrices(final List<WalletItem> wallet) {
        this.wallet = wallet;
        disposables.clear();
        return Observable.create(cryptosEmitter -> {
            final List<CoinInfo> walletPage = new ArrayList<>();
            // One entry per symbol, the key the polled prices are kept under.
            final Set<String> walletSymbols = new HashSet<>();
            // The wallet is read from the field when the stream is subscribed, so a later
            // fetchPrices call also changes the wallet used by an earlier observable that has not
            // yet been subscribed.
            for (final WalletItem walletItem : MainModel.this.wallet) {
                // Unlike fetchCryptos, this deduplicates by symbol. Two items with different ids
                // but the same symbol keep only the first item's CoinInfo.
                if (walletSymbols.add(walletItem.cryptoSymbol)) {
                    walletPage.add(new CoinInfo(walletItem.cryptoID, walletItem.cryptoSymbol));
                }
            }
            final List<CoinInfo> socketPage = new ArrayList<>();
            final List<CoinInfo> emitterPage = new ArrayList<>();
            final List<CoinInfo> allCoinInfo = new ArrayList<>();
            allCoinInfo.add(HomeViewModel.bitcoin);
            allCoinInfo.add(HomeViewModel.litecoin);
            allCoinInfo.add(HomeViewModel.ethereum);
            boolean hasSocketItem = false;
            boolean hasEmitterItem = false;
            for (final CoinInfo info : walletPage) {
                // Membership uses CoinInfo.equals. Coins equal to one of the three tracked ones
                // get a price stream; all others go to the polling list.
                if (allCoinInfo.contains(info)) {
                    socketPage.add(info);
                    hasSocketItem = true;
                } else {
                    emitterPage.add(info);
                    hasEmitterItem = true;
                }
            }
            Log.v(TAG, "Socket: " + hasSocketItem + " others: " + hasEmitterItem);
            if (hasSocketItem) {
                for (final CoinInfo coinInfo : socketPage) {
                    disposables.add(getPriceStream(coinInfo)
                            .subscribe(it -> {
                                Log.v("[startSocket]", it.toString());
                                // Each stream value gets a new map, so each emission holds one
                                // coin. The polling branch below keeps maps of its own.
                                final Map<String, Double> latestPrices = new HashMap<>();
                                latestPrices.put(coinInfo.coinName, it);
                                cryptosEmitter.onNext(latestPrices);
                            }));
                }
            }
            if (hasEmitterItem) {
                // Other coins are polled once a minute.
                disposables.add(Observable.interval(0L, 60L, TimeUnit.SECONDS)
                        .subscribe(it -> {
                            // A new map for each tick, so late answers from an earlier tick write
                            // into that tick's own map. With two polled coins, the first answer
                            // adds one entry and the second brings the size to 2 and emits.
                            final Map<String, Double> latestPrices = new HashMap<>();
                            for (final CoinInfo coinInfo : emitterPage) {
                                disposables.add(repository
                                        .fetchPriceHistory(coinInfo, "m1")
                                        .subscribe(crypto -> {
                                            latestPrices.put(
                                                    crypto.cryptoCoincap.coinName,
                                                    crypto.getPrices()
                                                            .get(crypto.getPrices().size() - 1).price);
                                            if (latestPrices.size() == emitterPage.size()) {
                                                cryptosEmitter.onNext(latestPrices);
                                            }
                                        }, e -> Log.e("ERROR", e.toString())));
                            }
                        }));
            }
        });
    }

    public Observable<Boolean> fetchRemoteConfig() {
        return Observable.create(emitter -> {
            // Defaults are set before fetching, so the getBoolean and getLong reads have values
            // even when the fetch fails.
            remoteConfig.setDefaults(R.xml.remote_config_defaults);
            remoteConfig.fetch()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(final Task<Void> task) {
                            // The complete listener runs on success and on failure, so each fetch
                            // emits exactly one true or false. The stream never completes.
                            if (task.isSuccessful()) {
                                remoteConfig.activateFetched();
                                emitter.onNext(true);
                            } else {
                                emitter.onNext(false);
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(final Exception e) {
                            Log.e("ERROR", e.toString());
                        }
                    });
        });
    }

    public boolean isShowFlagEnabled() {
        return remoteConfig.getBoolean("show");
    }

    /**
     * Returns true when the "LIST" key is absent. prefs is null until init runs.
     */
    public boolean isListShown() {
        return prefs.getBoolean("LIST", true);
    }

    public Observable<Double> getBalance() {
        return repository.getMoney();
    }

    public Observable<List<WalletItem>> getWalletItems() {
        return repository.getWallet();
    }

    public void reset() {
        // Sockets are closed first, then the wallet is saved, then disposables.clear() runs.
        closeSockets();
        stopRepository();
        disposables.clear();
    }

    /**
     * Adds bonus money only if a "rate_us_give" choice is pending, then clears the flag so a
     * repeated call adds nothing.
     */
    public void finishRateUs() {
        if (rateUsPending) {
            rateUsPending = false;
            repository.addBonusMoney();
        }
    }

    public void closeSockets() {
        repository.closeWebSocket();
    }

    public Maybe<Double> getPriceHistory(final WalletItem walletItem) {
        // The end time is taken when this method is called, not when the returned Maybe is
        // subscribed. The value covers the span from the item's last_check up to that time.
        final long timeNow = DateTime.now().getMillis();
        return repository
                .getWalletItemValue(walletItem, walletItem.cryptoID, walletItem.last_check, timeNow);
    }

    /**
     * Uses subscribePrices when the repository reports its socket closed, and observePrice
     * otherwise. Because a BehaviorSubject is returned, a new subscriber gets the latest price at
     * once.
     */
    public BehaviorSubject<Double> getPriceStream(final CoinInfo coinInfo) {
        if (repository.isWebSocketClosed()) {
            return repository.subscribePrices(coinInfo);
        } else {
            return repository.observePrice(coinInfo);
        }
    }

    public boolean shouldAskRateUs() {
        // The threshold comes from the "rate_us" remote key, which has a value from the defaults
        // set in fetchRemoteConfig. rateUs must have been set by init.
        final long threshold = remoteConfig.getLong("rate_us");
        return rateUs.shouldShowRateUs(threshold);
    }

    public Observable<Boolean> observeConnection() {
        return Observable.create(emitter -> {
            // A single-value listener fires once, so this emits at most one Boolean and never
            // completes.
            database.getReference(".info/connected")
                    .addListenerForSingleValueEvent(new ConnectedListener(MainModel.this, emitter));
        });
    }

    public Observable<Pair<WalletItem, Double>> triggerOrdersForSymbol(final String symbol, final double price) {
        return repository.triggerOrdersForSymbol(symbol, price);
    }

    public Observable<Pair<WalletItem, Double>> triggerOrdersForPrices(final Map<String, Double> priceMap) {
        return repository.triggerOrdersForPrices(priceMap);
    }

    public Maybe<Double> getLatestPrice(final WalletItem item) {
        return repository.fetchCoins()
                .flatMapMaybe(coins -> {
                    return getPriceHistory(item);
                })
                .doOnSuccess(it -> {
                })
                .doOnError(error -> {
                });
    }

    public void saveWalletItem(final WalletItem walletItem, double cryptoPrice, final int portion,
                               final int index) {
        repository.sell(walletItem, cryptoPrice, portion, index);
    }

    public void onRateUsChoice(final String choice) {
        // "no" dismisses the prompt and "later" resets the threshold from the "rate_us" key. Any
        // other value marks the prompt shown. choice must not be null.
        if (choice.equals("no")) {
            rateUs.dismissRateUs();
        } else if (choice.equals("later")) {
            rateUs.setRateUsThreshold(remoteConfig.getLong("rate_us"));
        } else {
            rateUs.markRateUsShown();
            // Only "rate_us_give" queues the bonus. Any other value that is neither "no" nor
            // "later" marks the prompt shown without a bonus.
            if (choice.equals("rate_us_give")) {
                rateUsPending = true;
            }
        }
    }

    public void updateAmount(final Pair<WalletItem, Integer> item) {
        repository.sellItem(item);
    }

    /**
     * Symbols are compared to the tracked coin names without regard to case. Because the flags are
     * never reset here, the result is true if this wallet or an earlier call found a tracked coin
     * that mergePrices has not priced since.
     */
    public boolean containsTrackedCoins(final List<WalletItem> wallet) {
        for (final WalletItem item : wallet) {
            if (item.cryptoSymbol.equalsIgnoreCase(HomeViewModel.bitcoin.coinName)) {
                hasBitcoin = true;
            }
            if (item.cryptoSymbol.equalsIgnoreCase(HomeViewModel.ethereum.coinName)) {
                hasEthereum = true;
            }
            if (item.cryptoSymbol.equalsIgnoreCase(HomeViewModel.litecoin.coinName)) {
                hasLitecoin = true;
            }
        }

        return hasBitcoin || hasEthereum || hasLitecoin;
    }

    /**
     * Each price is cached and clears the flag of its tracked coin. If cryptoMap has that key, a
     * PricePoint stamped with the current time is appended to its history. cryptoMap is changed in
     * place and returned as the same object.
     */
    public Map<String, Crypto> mergePrices(final Map<String, Crypto> cryptoMap,
                                           final Map<String, Double> priceMap) {
        if (latestPrices == null) {
            latestPrices = new HashMap<>();
        }

        // The keys are copied to a list, and the loop walks that copy.
        final List<String> keys = new ArrayList<>(priceMap.keySet());
        for (final String coinId : keys) {
            latestPrices.put(coinId, priceMap.get(coinId));
            if (coinId.equals(HomeViewModel.bitcoin.coinName)) {
                hasBitcoin = false;
            }
            if (coinId.equals(HomeViewModel.ethereum.coinName)) {
                hasEthereum = false;
            }
            if (coinId.equals(HomeViewModel.litecoin.coinName)) {
                hasLitecoin = false;
            }
            if (cryptoMap.containsKey(coinId)) {
                final Crypto crypto = cryptoMap.get(coinId);
                crypto.getPrices()
                        .add(new PricePoint(priceMap.get(coinId), DateTime.now().getMillis()));
                cryptoMap.put(coinId, crypto);
            }
        }

        if (!hasBitcoin && !hasEthereum && !hasLitecoin) {
        }

        return cryptoMap;
    }

    /**
     * For each wallet item whose symbol has a cached price, appends a point with the current time
     * to that symbol's history. cryptoMap must hold every such symbol, and two items with the same
     * symbol add two points.
     */
    public Map<String, Crypto> appendPrices(final List<WalletItem> wallet,
                                            final Map<String, Crypto> cryptoMap) {
        for (final WalletItem walletItem : wallet) {
            if (latestPrices.containsKey(walletItem.cryptoSymbol)) {
                final Crypto crypto = cryptoMap.get(walletItem.cryptoSymbol);
                crypto.getPrices().add(new PricePoint(latestPrices.get(walletItem.cryptoSymbol),
                        DateTime.now().getMillis()));
                cryptoMap
                        .put(walletItem.cryptoSymbol, crypto);
            }
        }

        return cryptoMap;
    }

    public boolean hasPrices() {
        return latestPrices != null;
    }

    public void init(final Context context) {
        // The "EASY" file backs isListShown and the "RATE_US" file backs RateUsPreferences. Both
        // are private to the app.
        prefs = context.getSharedPreferences("EASY", Context.MODE_PRIVATE);
        rateUs =
                new RateUsPreferences(context.getSharedPreferences("RATE_US", Context.MODE_PRIVATE));
    }

    public Completable addReward(final int reward) {
        // A zero reward returns Completable.complete() without calling the repository.
        if (reward != 0) {
            return repository.addMoney(reward);
        } else {
            return Completable.complete();
        }
    }
}
