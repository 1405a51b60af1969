/*
 * Combines three backends: Firebase Realtime Database for the user's money and wallet under
 * user/<uid>, Volley requests to the CoinCap REST API for asset lists and price history, and an
 * OkHttp WebSocket for live bitcoin, ethereum and litecoin prices. When someone is signed in, the
 * constructor listens on the user node and replaces the in-memory user on every change; the
 * listener classes and the sell methods also write into that shared user. The wallet is held in
 * memory in the reverse of its stored order, so whole-wallet writes reverse a copy and sellItem
 * maps indexes across. subscribePrices must run before observePrice, because it creates the socket
 * listener that observePrice reads.
 */
package com.zentalio.app.data;

import android.content.Context;
import android.util.Log;

import com.zentalio.activities.market.model.CoinInfo;
import com.zentalio.activities.market.model.CoinRequest;
import com.zentalio.app.network.model.Crypto;
import com.zentalio.app.network.model.User;
import com.zentalio.app.network.model.WalletItem;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import androidx.core.util.Pair;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradingRepository {

    public static String TAG = "r";
    private OkHttpClient httpClient;
    private WebSocket webSocket;
    private PriceSocketListener webSocketListener;
    private FirebaseAuth firebaseAuth;
    private FirebaseDatabase database;
    private RequestQueue requestQueue;
    private String userId;
    /**
     * Starts as an empty User so that listeners and addMoney have an object to write into before
     * the database listener replaces it.
     */
    User user = new User();
    /**
     * Number of subscribePrices calls since the last closeWebSocket; only the call that raises it
     * to 1 opens the socket.
     */
    private int connectionCount = 0;
    /**
     * BehaviorSubjects replay the last published price to each new subscriber, so a screen that
     * subscribes later gets the latest value at once.
     */
    private BehaviorSubject<Double> bitcoinPrice = BehaviorSubject.create();
    private BehaviorSubject<Double> litecoinPrice = BehaviorSubject.create();
    private BehaviorSubject<Double> ethereumPrice = BehaviorSubject.create();

    public void addBonusMoney() {
        // Writes the in-memory money plus 5,000 to the database without changing user.money here;
        // the local value is updated when a listener on this node receives the write.
        database.getReference("user").child(userId).child("money").setValue(user.money + 5_000);
    }

    /**
     * Parses text frames that map coin ids to price strings and publishes each price to the
     * matching outer subject, throttled per coin by its own last-publish timestamp.
     */
    private final class PriceSocketListener extends WebSocketListener {

        private long lastBitcoinUpdate;
        private long lastEthereumUpdate;
        private long lastLitecoinUpdate;

        @Override public void onOpen(WebSocket webSocket, Response response) {
        }

        @Override public void onMessage(WebSocket webSocket, String text) {
            try {
                JSONObject reader = new JSONObject(text);
                long nowMillis = DateTime.now().getMillis();
                // Each coin's price is published at most once every 5 seconds
                long nowMinus = nowMillis - 5000;

                if (reader.has("bitcoin")) {
                    double value = Double.valueOf(reader.getString("bitcoin"));
                    // Example: with the last publish at 10,000 ms, a frame at 14,000 gives
                    // nowMinus 9,000, which is not above it, so the price is dropped; a frame at
                    // 15,001 gives 10,001 and is published. The timestamps start at 0, so the
                    // first frame for each coin passes.
                    if (nowMinus > lastBitcoinUpdate) {
                        bitcoinPrice.onNext(value);
                        lastBitcoinUpdate = nowMillis;
                    }
                }
                if (reader.has("ethereum")) {
                    double value = Double.valueOf(reader.getString("ethereum"));
                    if (nowMinus > lastEthereumUpdate) {
                        ethereumPrice.onNext(value);
                        lastEthereumUpdate = nowMillis;
                    }
                }
                if (reader.has("litecoin")) {
                    double value = Double.valueOf(reader.getString("litecoin"));
                    if (nowMinus > lastLitecoinUpdate) {
                        litecoinPrice.onNext(value);
                        lastLitecoinUpdate = nowMillis;
                    }
                }
            }
            catch (JSONException e) {
                // A frame that fails to parse is logged and skipped; later frames are still
                // handled.
                Log.v("ERROR", e.getLocalizedMessage());
            }
        }

        @Override public void onMessage(WebSocket webSocket, ByteString bytes) {
        }

        @Override public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answers the server's close handshake with the normal-closure code 1000.
            webSocket.close(1000, "Closing app");
        }

        @Override public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        }

        /**
         * Matches coinId case-insensitively; any id other than bitcoin or ethereum gets the
         * litecoin subject.
         */
        public BehaviorSubject<Double> priceSubjectFor(CoinInfo coin) {
            if (coin.coinId.equalsIgnoreCase("bitcoin")) {
                return bitcoinPrice;
            } else if (coin.coinId.equalsIgnoreCase("ethereum")) {
                return ethereumPrice;
            } else {
                return litecoinPrice;
            }
        }
    }

    /**
     * Reflects only whether this object holds a socket: false from the first subscribePrices until
     * closeWebSocket, whatever the connection's actual state.
     */
    public boolean isWebSocketClosed() {
        return webSocket == null;
    }

    public Observable<Double> getMoney() {
        return Observable.create(emitter -> {
            // Each subscription attaches its own database listener, and MoneyValueListener stores
            // every value into user.money before emitting it.
            database.getReference("user").child(userId).child("money").addValueEventListener(new MoneyValueListener(TradingRepository.this, emitter));
        });
    }

    public Observable<List<WalletItem>> getWallet() {
        Log.v(TAG, "User userId: " + userId);

        return Observable.create(emitter -> {
            // WalletValueListener replaces the user's wallet with the reversed stored list on each
            // change and emits that list.
            database.getReference("user").child(userId).child("wallet").addValueEventListener(new WalletValueListener(TradingRepository.this, emitter));
        });
    }

    public void closeWebSocket() {
        if (webSocket != null) {
            webSocket.close(1000, "closing_app");
        }
        // Resetting the count lets the next subscribePrices open a fresh socket.
        webSocket = null;
        connectionCount = 0;
    }

    public void saveWallet() {
        // Without a user id there is no node to write under, so nothing is stamped or saved.
        if (user != null && user.id != null) {
            Long now = DateTime.now().getMillis();
            for (WalletItem item : user.getWallet()) {
                item.last_check = now;
            }

            // The wallet is stored in the reverse of its in-memory order
            List<WalletItem> wallet = new ArrayList<>(user.getWallet());
            Collections.reverse(wallet);
            database.getReference("user").child(user.id).child("wallet").setValue(wallet);
        }
    }

    public Single<List<CoinInfo>> getCoinItems() {
        // Reuses the asset request, mapping each fetched entry to a CoinInfo built from its coinId
        // and coinName.
        return fetchCoins().map(coinRequests -> {
            List<CoinInfo> coins = new ArrayList<>();
            for (CoinRequest cr : coinRequests) {
                coins.add(new CoinInfo(cr.coinId, cr.coinName));
            }
            return coins;
        });
    }

    /**
     * A single request for the CoinCap asset list. An entry missing id, symbol or priceUsd is
     * skipped. A response without a data array fails with the parse error.
     */
    public Single<List<CoinRequest>> fetchCoins() {
        return Single.create(emitter -> {
            JSONObject json = new JSONObject();
            // The empty JSON object is passed as the request body of the GET.
            JsonObjectRequest request = new JsonObjectRequest(Method.GET, "https://api.coincap.io/v2/assets/", json, response -> {
                List<CoinRequest> coins = new ArrayList<>();
                try {
                    JSONArray array = response.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        // The per-entry try keeps one malformed asset from failing the whole list.
                        try {
                            JSONObject asset = array.getJSONObject(i);
                            coins.add(new CoinRequest(asset.getString("id"), asset.getString("symbol"), asset.getDouble("priceUsd")));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    emitter.onSuccess(coins);
                } catch (JSONException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }, new CoinHistoryErrorHandler(TradingRepository.this, emitter));

            // The request runs when the queue dispatches it; a network error reaches the emitter
            // through CoinHistoryErrorHandler.
            requestQueue.add(request);
        });
    }

    public Observable<HashMap<String, String>> fetchCoinNames() {
        return Observable.create(emitter -> {
            JSONObject json = new JSONObject();
            JsonObjectRequest request = new JsonObjectRequest(Method.GET, "https://api.coincap.io/v2/assets/", json, new CoinNamesResponseHandler(TradingRepository.this, emitter),
                error -> {
                    // Forwards the cause of the Volley error rather than the error itself, then
                    // logs the HTTP response if there is one.
                    emitter.onError(error.getCause());
                    Log.e("ERROR", String.valueOf(error.networkResponse));
                });
            requestQueue.add(request);
        });
    }

    public TradingRepository(Context context) {
        // The Volley queue, auth and database handles are created once here and shared by every
        // request method.
        requestQueue = Volley.newRequestQueue(context);
        firebaseAuth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance();

        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // userId stays null when nobody is signed in; signUp sets it later.
        userId = currentUser != null ? currentUser.getUid() : null;

        if (userId != null) {
            // Listens on the whole user node, so a change to either money or wallet replaces the
            // in-memory user with a newly read object.
            database.getReference().child("user").child(userId).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    User user = dataSnapshot.getValue(User.class);
                    // Held in memory order (the stored wallet reversed), as getWallet and sell use it.
                    if (user != null) Collections.reverse(user.getWallet());
                    // A node without data yields null, so user can become null here; sell returns
                    // early in that case.
                    setUser(user);
                }

                @Override
                public void onCancelled(DatabaseError error) {
                }
            });
        }
    }

    private BehaviorSubject<Double> selectPriceSubject(CoinInfo coin) {
        // Matches bitcoin exactly and ethereum case-insensitively; every other id returns the
        // litecoin subject.
        if (coin.coinId.equals("bitcoin")) {
            return bitcoinPrice;
        } else if (coin.coinId.equalsIgnoreCase("ethereum")) {
            return ethereumPrice;
        } else {
            return litecoinPrice;
        }
    }

    /**
     * The socket always subscribes to all three coins. coin only chooses which subject is
     * returned.
     */
    public BehaviorSubject<Double> subscribePrices(CoinInfo coin) {
        // A new client is built on every call, though connectWebSocket uses it only when it opens
        // the socket.
        httpClient = new OkHttpClient();
        return connectWebSocket("wss://ws.coincap.io/prices?assets=bitcoin,ethereum,litecoin", coin);
    }

    public Single<Crypto> fetchPriceHistory(CoinInfo coin, String interval) {
        Log.v(TAG, "[getPricesForInterval] " + coin.coinId + " " + coin.coinName);
        // coinId is lowercased for the URL path, while interval is inserted as given.
        String sym = coin.coinId.toLowerCase();

        return Single.create(emitter -> {
            JSONObject json = new JSONObject();
            // Any HTTP error is replaced by a Throwable with a fixed message, so the Volley
            // details do not reach the subscriber.
            JsonObjectRequest request = new JsonObjectRequest(Method.GET, "https://api.coincap.io/v2/assets/" + sym + "/history?interval=" + interval, json,
                new CoinHistoryResponseHandler(TradingRepository.this, emitter, coin), error -> emitter.onError(new Throwable("Error with Settings")));
            requestQueue.add(request);
        });
    }

    private BehaviorSubject<Double> connectWebSocket(String url, CoinInfo coin) {
        connectionCount += 1;
        // Only the first subscriber opens the socket
        if (connectionCount <= 1) {
            Request request = new Request.Builder().url(url).build();
            webSocketListener = new PriceSocketListener();
            webSocket = httpClient.newWebSocket(request, webSocketListener);
            httpClient.dispatcher().executorService().shutdown();
        }

        // Returns the subject even when no socket was opened, so later callers share the prices
        // from the first connection.
        return selectPriceSubject(coin);
    }

    public BehaviorSubject<Double> observePrice(CoinInfo coin) {
        // Throws a NullPointerException if subscribePrices has never run, because
        // webSocketListener is set only there.
        return webSocketListener.priceSubjectFor(coin);
    }

    public Completable addMoney(int money) {
        return Completable.create(emitter -> {
            // The local total is raised before the database confirms; completion waits for the
            // write's success callback.
            user.money = user.money + money;
            database.getReference("user").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("money").setValue(user.money).addOnSuccessListener(aVoid -> {
                emitter.onComplete();
            });
        });
    }

    public Maybe<Double> getWalletItemValue(WalletItem item, String interval, long fromSeconds, long toSeconds) {
        return Maybe.create(new WalletItemValueSource(this, interval, fromSeconds, toSeconds, item));
    }

    public boolean isLoggedIn() {
        // Checks Firebase's current user rather than the cached userId.
        return firebaseAuth.getCurrentUser() != null;
    }

    public Completable signUp(String username) {
        return Completable.create(emitter -> {
            // Anonymous sign-in. On success the new uid becomes userId, and a fresh user with
            // 10,000 money and an empty wallet is set locally and written before completing; a
            // failure is only logged.
            firebaseAuth.signInAnonymously().addOnSuccessListener(authResult -> {
                Log.v(TAG, "Logged in successfully");
                userId = authResult.getUser().getUid();
                user = new User(10_000.0, new ArrayList<>(), userId, username);
                database.getReference("user").child(userId).setValue(user);
                emitter.onComplete();
            }).addOnFailureListener(e -> {
                Log.v(TAG, e.getMessage());
            });
        });
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void sellItem(Pair<WalletItem, Integer> pair) {
        if (userId == null) return;

        // Converts the in-memory index to the stored key, since storage holds the wallet reversed:
        // with 3 items, in-memory index 0 is stored under key 2 and index 2 under key 0.
        database.getReference("user").child(userId).child("wallet").child(String.valueOf(user.getWallet().size() - 1 - pair.second)).setValue(pair.first);
    }

    // portion is given in tenths of the position; 10 sells all of it
    public void sell(WalletItem item, double price, Integer portion, int index) {
        if (user == null) return;
        // portion is unboxed here, so null throws. A full sale removes the position at index and
        // credits amount × price; both branches then write the money and a reversed copy of the
        // whole wallet.
        if (portion == 10) {
            user.getWallet().remove(index);
            user.money += item.amount * price;

            database.getReference("user").child(userId).child("money").setValue(user.money);

            List<WalletItem> wallet = new ArrayList<>(user.getWallet());
            Collections.reverse(wallet);
            database.getReference("user").child(userId).child("wallet").setValue(wallet);
        } else {
            double oldAm = item.amount;
            // Example: with amount 2, portion 4 and price 100, the position keeps 2 × 6 / 10 = 1.2
            // and money gains 2 × 4 × 100 / 10 = 80. oldAm is read first because item may be the
            // same object that is updated here.
            user.getWallet().get(index).amount = item.amount * (10 - portion) / 10.0;
            user.money += (oldAm * portion * price) / 10.0;

            database.getReference("user").child(userId).child("money").setValue(user.money);
            List<WalletItem> wallet = new ArrayList<>(user.getWallet());
            Collections.reverse(wallet);
            database.getReference("user").child(userId).child("wallet").setValue(wallet);
        }

    }

    public Observable<Pair<WalletItem, Double>> triggerOrdersForSymbol(String symbol, double price) {
        return Observable.create(emitter -> {
            // Runs on subscription against the shared in-memory wallet; each triggered position is
            // emitted first and then sold whole at the given price.
            for (int i = 0; i < user.getWallet().size(); i++) {
                WalletItem item = user.getWallet().get(i);
                if (item.cryptoSymbol.equals(symbol)) {
                    // A zero takeProfit or stopLoss counts as unset. Example: takeProfit 50,000
                    // with price 51,000 triggers a sale, and so does stopLoss 40,000 with price
                    // 39,000.
                    if ((item.takeProfit != 0 && price >= item.takeProfit) || (item.stopLoss != 0 && price <= item.stopLoss)) {
                        emitter.onNext(new Pair<>(item, price));
                        sell(item, price, 10, user.getWallet().indexOf(item));
                        // The sold item left the list, so the next item now sits at i.
                        i--;
                    }
                }
            }
        });
    }

    public Observable<Pair<WalletItem, Double>> triggerOrdersForPrices(Map<String, Double> coinPrices) {
        return Observable.create(emitter -> {
            for (int i = 0; i < user.getWallet().size(); i++) {
                WalletItem item = user.getWallet().get(i);
                // Only positions whose symbol has a price in the map are checked; the others are
                // left alone.
                if (coinPrices.containsKey(item.cryptoSymbol)) {
                    double price = coinPrices.get(item.cryptoSymbol);
                    if ((item.takeProfit != 0 && price >= item.takeProfit) || (item.stopLoss != 0 && price <= item.stopLoss)) {
                        emitter.onNext(new Pair<>(item, price));
                        sell(item, price, 10, user.getWallet().indexOf(item));
                        // The sold item left the list, so the next item now sits at i.
                        i--;
                    }
                }
            }
        });
    }
}
