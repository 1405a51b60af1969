/*
 * Backs the home screen with four stores: Firebase Realtime Database for the user's money under
 * user/<uid>/money, Firebase Remote Config for the rate-us delay and show flag, the private "EASY"
 * preferences, and a RateUsPreferences wrapper over "RATE_US". The "EASY" preferences hold the
 * mode, the set of saved coin names and one JSON entry per saved coin. Prices and history come
 * from the TradingRepository. The cached user.money is shared with MoneyListener and
 * MoneyOnceListener, which overwrite it on each read, while addMoney and addBonusMoney compute new
 * totals from it. init must run before any preference or rate-us method, because those fields stay
 * null until then.
 */
package com.zentalio.activities.easy.home.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zentalio.R;
import com.zentalio.activities.market.model.CoinInfo;
import com.zentalio.activities.market.model.PricePoint;
import com.zentalio.activities.shared.RateUsPreferences;
import com.zentalio.app.data.TradingRepository;
import com.zentalio.app.network.model.Crypto;
import com.zentalio.app.network.model.User;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import androidx.core.util.Pair;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CryptoRepository {

    private final TradingRepository api;
    private SharedPreferences preferences;
    User user = new User();
    private FirebaseAuth auth;
    private CompositeDisposable disposables = new CompositeDisposable();
    private FirebaseDatabase database;
    private FirebaseRemoteConfig remoteConfig;
    private RateUsPreferences rateUsStore;
    /**
     * Read from the "rate_us" remote key after each successful fetch and zero until one succeeds;
     * canRateUs and rateUsLater pass it on to the rate-us store.
     */
    public long rateUsDelay;
    Crypto currentCrypto;

    public CryptoRepository(TradingRepository api) {
        this.api = api;
        auth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance();
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Subscribing here triggers one fetch at construction so rateUsDelay can be filled early;
        // the returned Disposable is not kept.
        observeRemoteConfig().subscribe();
    }

    public boolean canRateUs() {
        return rateUsStore.shouldShowRateUs(rateUsDelay);
    }

    public Observable<Boolean> observeConnected() {
        // The listener is attached for a single value event, so this emits at most one value and
        // never completes; no cancel action is set.
        return Observable.create(emitter ->
                database.getReference(".info/connected")
                        .addListenerForSingleValueEvent(new ConnectedListener(this, emitter)));
    }

    public Observable<Boolean> observeRemoteConfig() {
        return Observable.create(emitter -> {
            // Defaults are set again on every subscription. A successful task activates the
            // fetched values, refreshes rateUsDelay and emits true; an unsuccessful one emits
            // false. The Observable never completes.
            remoteConfig.setDefaults(R.xml.remote_config_defaults);
            remoteConfig.fetch().addOnCompleteListener(task -> {
                if(task.isSuccessful()) {
                    remoteConfig.activateFetched();
                    rateUsDelay = remoteConfig.getLong("rate_us");
                    emitter.onNext(true);
                } else {
                    emitter.onNext(false);
                }
            }).addOnFailureListener(error -> Log.e("ERROR", error.toString()));
        });
    }

    public boolean shouldShowRateUs() {
        return remoteConfig.getBoolean("show");
    }

    public Single<List<CoinInfo>> observeCryptos() {
        return api.getCoinItems();
    }

    public String getMode() {
        return preferences.getString("MODE", "classic");
    }

    public Set<String> getCryptos() {
        return preferences.getStringSet("CRYPTOS", new HashSet<>());
    }

    public void addBonusMoney() {
        // Writes the cached total plus 5000 without changing user.money, so the result depends on
        // an earlier money read; for example, a cached 1200 writes 6200.
        database.getReference("user").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("money").setValue((user.money + 5000) );
    }

    public boolean isFirstLaunch() {
        return preferences.getBoolean("FIRST_LAUNCH", true);
    }

    public boolean isPremium() {
        return api.isWebSocketClosed();
    }

    public Observable<Double> fetchMoney() {
        return Observable.create(emitter ->
                database.getReference("user")
                        .child(auth.getCurrentUser().getUid()).child("money")
                        .addListenerForSingleValueEvent(new MoneyOnceListener(this, emitter)));
    }

    public Observable<Double> observeMoney() {
        // Unlike fetchMoney, the listener stays attached and emits on every change; disposing
        // removes it through the cancellable.
        return Observable.create(emitter -> {
            DatabaseReference reference = database.getReference("user")
                        .child(auth.getCurrentUser().getUid()).child("money");
            ValueEventListener listener = reference.addValueEventListener(new MoneyListener(this, emitter));
            emitter.setCancellable(() -> reference.removeEventListener(listener));
        });
    }

    public void reset() {
        resetCryptos();
        disposables.clear();
    }

    public void resetCryptos() {
        api.closeWebSocket();
    }

    public void removeCrypto(CoinInfo coinMeta) {
        HashSet<String> stringSet = (HashSet<String>) preferences.getStringSet("CRYPTOS", new HashSet<>());
        // Removes the coin from the saved set and deletes its JSON entry in one editor, applied
        // asynchronously.
        stringSet.remove(coinMeta.coinName);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putStringSet("CRYPTOS", stringSet);
        edit.remove(coinMeta.coinName);
        edit.apply();
    }

    public BehaviorSubject<Double> observePrice(CoinInfo coin) {
        // Picks the price source from api.isWebSocketClosed(): subscribePrices when it returns
        // true, observePrice otherwise.
        if(isPremium()) {
            return api.subscribePrices(coin);
        } else {
            return api.observePrice(coin);
        }
    }

    public void rateUsNow() {
        rateUsStore.markRateUsShown();
    }

    public Single<Crypto> loadCrypto(CoinInfo coin, String interval) {
        return api.fetchPriceHistory(coin, interval)
                .map(crypto -> {
                    Log.v("Crypto", crypto.toString());
                    currentCrypto = crypto;
                    // Keep only the last seven prices
                    List<PricePoint> prices = currentCrypto.getPrices();
                    int size = prices.size();
                    // Needs at least seven prices. With 30 points this keeps indices 23 to 29,
                    // while fewer than seven makes subList throw, so the Single errors and
                    // doOnError logs it. The kept list is a view over the fetched one.
                    List<PricePoint> sublist = prices.subList(size - 7, size);
                    currentCrypto.setPrices(sublist);
                    return currentCrypto;
                }).doOnError(error -> Log.v("ERROR", error.getMessage()));
    }

    public void rateUsLater() {
        rateUsStore.setRateUsThreshold(rateUsDelay);
    }

    public double getStartingPrice(CoinInfo coin) {
        try {
            JSONObject json = new JSONObject();
            // The default entry makes an unsaved coin return 0.0, and an unreadable saved entry
            // also ends at 0.0 through the catch.
            json.put("STARTING_PRICE", 0.00);

            JSONObject meta = new JSONObject((preferences.getString(coin.coinName,
                    json.toString())));
            return meta.getDouble("STARTING_PRICE");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0.00;
    }

    public Completable addMoney(int amount) {
        return Completable.create(emitter -> {
            // The cached total rises before the write, so 1000 plus 250 writes 1250. Completion
            // only follows a successful write; on failure the Completable neither completes nor
            // errors, and the cached total keeps the increase.
            user.money += amount;
            database.getReference("user").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                    .child("money").setValue(user.money).addOnSuccessListener(success -> emitter.onComplete());
        });
    }

    public void hideRateUs() {
        rateUsStore.dismissRateUs();
    }

    public void init(Context context) {
        SharedPreferences rateStore = context.getSharedPreferences("RATE_US",
                Context.MODE_PRIVATE);
        rateUsStore = new RateUsPreferences(rateStore);
        preferences = context.getSharedPreferences("EASY", Context.MODE_PRIVATE);
    }

    public void saveCrypto(Pair<Double, CoinInfo> crypto, String direction) {
        HashSet<String> stringSet =
                (HashSet<String>) preferences.getStringSet("CRYPTOS", new HashSet<>());
        // Adds the name to the saved set first, then writes a separate JSON entry keyed by the
        // coin name. For example, price 42000.0 for bitcoin becomes
        // {"STARTING_PRICE":42000.0,"DIRECTION":<direction>,"CRYPTO":"bitcoin"}, which
        // getStartingPrice, getDirection and getCryptoStartingPrice read back.
        stringSet.add(crypto.second.coinName);
        preferences.edit().putStringSet("CRYPTOS", stringSet).apply();
        SharedPreferences.Editor cryptoEdit = preferences.edit();
        JSONObject json = new JSONObject();
        try {
            json.put("STARTING_PRICE", crypto.first.doubleValue());
            json.put("DIRECTION", direction);
            json.put("CRYPTO", crypto.second.coinName);
            cryptoEdit.putString(crypto.second.coinName, json.toString());
            cryptoEdit.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setMode(String mode) {
        preferences.edit().putString("MODE", mode).apply();
    }

    public double getCryptoStartingPrice(Crypto crypto) {
        // Membership is checked with crypto.getName(), but the entry is read by
        // cryptoCoincap.coinName. A missing or unreadable entry is caught and the method returns
        // 0.0.
        if (preferences.getStringSet("CRYPTOS", new HashSet<>())
                .contains(crypto.getName())) {
            try {
                JSONObject meta = new JSONObject(preferences
                        .getString(crypto.cryptoCoincap.coinName, ""));
                return meta.getDouble("STARTING_PRICE");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0.00;
    }

    public String getDirection(CoinInfo crypto) {
        try {
            // A coin with no entry gets the default and returns "none"; an entry that fails to
            // parse or lacks DIRECTION returns null.
            JSONObject meta = new JSONObject((preferences.getString(crypto.coinName,
                    "{\"DIRECTION\":\"none\"}")));
            return meta.getString("DIRECTION");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void incrementRateUsCounter() {
        rateUsStore.incrementRateUsCounter();
    }
}
