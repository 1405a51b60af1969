/*
 * Gives the home screen one object for prices, account money, saved coins, the mode setting and
 * the rate-us prompt, and nearly every method hands straight through to the CryptoRepository it is
 * built with. init(context) has to run before the calls that read preferences or the rate-us
 * store, because the repository only creates those there. The three public CoinInfo constants pair
 * a coin name with its ticker symbol. observeConnection is the one method with its own logic: it
 * combines a direct online check with the repository's connection stream.
 */
package com.zentalio.activities.easy.constants;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.zentalio.activities.easy.home.data.CryptoRepository;
import com.zentalio.activities.market.model.CoinInfo;
import com.zentalio.app.format.NumberUtil;
import com.zentalio.app.network.model.Crypto;

import androidx.core.util.Pair;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;

import java.io.IOException;
import java.util.List;
import java.util.Set;

public class HomeViewModel extends ViewModel {

    public static final CoinInfo bitcoin = new CoinInfo("bitcoin", "btc");
    public static final CoinInfo ethereum = new CoinInfo("ethereum", "eth");
    public static final CoinInfo litecoin = new CoinInfo("litecoin", "ltc");
    private final CryptoRepository repository;

    public HomeViewModel(CryptoRepository repository) {
        this.repository = repository;
    }

    public BehaviorSubject<Double> observePrice(CoinInfo coin) {
        return repository.observePrice(coin);
    }

    public void postponeRateUs() {
        repository.rateUsLater();
    }

    public void rateUsNow() {
        repository.rateUsNow();
    }

    public boolean shouldShowRateUs() {
        return repository.canRateUs();
    }

    // Emits the remote "show" flag once the config is fetched and the rate dialog is due
    public Observable<Boolean> observeRateUs() {
        // Each subscription starts a fresh remote-config fetch. A failed fetch emits false, which
        // the first filter drops, so nothing reaches the subscriber. After a successful fetch the
        // local rate-us check gates the value, and what is emitted is the remote flag, which may
        // still be false.
        return repository.observeRemoteConfig()
                .filter(connected -> connected)
                .filter(value -> shouldShowRateUs())
                .map(value -> repository.shouldShowRateUs());
    }

    public Observable<Boolean> observeConnection() {
        // Emits true at once when online. Otherwise it emits false, then true for each later true
        // value from observeConnected. The stream never completes, and if isOnline throws
        // IOException or InterruptedException, the exception is only printed and nothing is
        // emitted.
        return Observable.create(emitter -> {
            try {
                if(NumberUtil.isOnline()) {
                    emitter.onNext(true);
                } else {
                    emitter.onNext(false);
                    Disposable connection = repository.observeConnected().subscribe(connected -> {
                        if(connected) {
                            emitter.onNext(true);
                        }
                    });
                    // Disposing the outer Observable also disposes this inner connection
                    // subscription.
                    emitter.setCancellable(connection::dispose);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    public String getMode() {
        return repository.getMode();
    }

    public Set<String> getCryptos() {
        return repository.getCryptos();
    }

    public void addBonusMoney() {
        repository.addBonusMoney();
    }

    public boolean isFirstLaunch() {
        return repository.isFirstLaunch();
    }

    public Single<List<CoinInfo>> observeCryptos() {
        return repository.observeCryptos();
    }

    public Observable<Double> fetchMoney() {
        return repository.fetchMoney();
    }

    public Observable<Double> observeMoney() {
        return repository.observeMoney();
    }

    public void reset() {
        repository.reset();
    }

    public double getStartingPrice(CoinInfo coin) {
        return repository.getStartingPrice(coin);
    }

    public void removeCrypto(CoinInfo coin) {
        repository.removeCrypto(coin);
    }

    public void hideRateUs() {
        repository.hideRateUs();
    }

    public void incrementRateUsCounter() {
        repository.incrementRateUsCounter();
    }

    public Single<Crypto> loadCrypto(CoinInfo coin, String interval) {
        return repository.loadCrypto(coin, interval);
    }

    public Completable addMoney(int amount) {
        return repository.addMoney(amount);
    }

    public void init(Context context) {
        repository.init(context);
    }

    public void saveCrypto(Pair<Double, CoinInfo> crypto, String direction) {
        repository.saveCrypto(crypto, direction);
    }

    public String getDirection(CoinInfo crypto) {
        return repository.getDirection(crypto);
    }

    public void setMode(String mode) {
        repository.setMode(mode);
    }

    public double getCryptoStartingPrice(Crypto crypto) {
        return repository.getCryptoStartingPrice(crypto);
    }
}
