/*
 * Tests the price data of TradingRepository against StandInServer: the coin list and names, hourly
 * history, Easy's seven-point chart, throttled live prices over the websocket, and error paths
 * once the server stops. await idles the looper until a first value arrives and returns it. Tests
 * that close the socket or stop the server undo this in finally, so later tests are not affected.
 */
package com.zentalio.app.data;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;

import static com.zentalio.AppTestSupport.idleFor;
import static com.zentalio.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zentalio.AppTestSupport;
import com.zentalio.activities.easy.home.data.CryptoRepository;
import com.zentalio.activities.market.model.CoinInfo;
import com.zentalio.app.network.model.Crypto;

import io.reactivex.observers.TestObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.DoublePredicate;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PriceDataTest {

    /**
     * Shared coin; assertSame checks that the result keeps this exact instance.
     */
    private static final CoinInfo BTC = new CoinInfo("bitcoin", "BTC");
    private Application app;
    private TradingRepository repo;

    @Before
    public void setUp() {
        app = AppTestSupport.prepare();
        repo = new TradingRepository(app);
    }

    private static <T> T await(TestObserver<T> t) {
        // Fails the test if nothing arrives within ten seconds.
        assertTrue(idleUntil(10_000, () -> t.valueCount() > 0));
        return t.values().get(0);
    }

    @Test
    public void coinListAndNames() {
        List<CoinInfo> coins = await(repo.getCoinItems().test());
        // Eight coins come back, bitcoin first, and the names cover the same eight.
        assertEquals(8, coins.size());
        assertEquals("bitcoin", coins.get(0).coinId);
        assertEquals("BTC", coins.get(0).coinName);

        HashMap<String, String> names = await(repo.fetchCoinNames().test());
        assertEquals(8, names.size());
        assertEquals("Ethereum", names.get("ETH"));
    }

    @Test
    public void historyInTimeOrderAndMalformedEntryFailsIt() throws Exception {
        Crypto crypto = await(repo.fetchPriceHistory(BTC, "h1").test());
        assertSame(BTC, crypto.cryptoCoincap);
        assertEquals(120, crypto.getPrices().size());
        for (int i = 1; i < 120; i++) {
            // The h1 points are exactly 3,600,000 ms (one hour) apart and ascending.
            assertEquals(3_600_000, crypto.getPrices().get(i).timestamp - crypto.getPrices().get(i - 1).timestamp);
        }

        // The second entry has no priceUsd, which must fail the whole response rather than drop
        // that entry.
        JSONObject bad = new JSONObject("{\"data\":[{\"priceUsd\":\"5\",\"time\":1},{\"time\":2}]}");
        // onResponse is called directly, and a failure must surface as one error with no value.
        TestObserver<Crypto> failed = Single.create((SingleOnSubscribe<Crypto>) e -> new CoinHistoryResponseHandler(repo, e, BTC).onResponse(bad)).test();
        failed.assertNoValues();
        assertEquals(1, failed.errorCount());
    }

    @Test
    public void easyChartKeepsLastSevenPrices() {
        CryptoRepository easy = new CryptoRepository(repo);
        Crypto crypto = await(easy.loadCrypto(BTC, "m1").test());
        // The m1 history is cut to its last seven points.
        assertEquals(7, crypto.getPrices().size());
        // The newest kept point must be within two minutes of now.
        assertTrue(System.currentTimeMillis() - crypto.getPrices().get(6).timestamp < 120_000);
    }

    @Test
    public void livePricesReachTheirCoinAtMostOncePerFiveSeconds() {
        CoinInfo eth = new CoinInfo("ethereum", "ETH"), ltc = new CoinInfo("litecoin", "LTC");
        TestObserver<Double> btc = repo.subscribePrices(BTC).test();
        TestObserver<Double> ethereum = repo.observePrice(eth).test(), litecoin = repo.observePrice(ltc).test();
        // observePrice hands back the same object for litecoin and dogecoin, which the test
        // requires.
        assertSame(repo.observePrice(ltc), repo.observePrice(new CoinInfo("dogecoin", "DOGE")));
        try {
            // Seven seconds covers one or two five-second windows, hence one to two values per
            // coin.
            idleFor(7_000);
        } finally {
            // Closing the socket in finally keeps it from feeding later tests.
            repo.closeWebSocket();
        }
        check(btc, p -> p > 20_000);
        check(ethereum, p -> p > 1_000 && p < 5_000);
        check(litecoin, p -> p > 20 && p < 200);
    }

    private static void check(TestObserver<Double> prices, DoublePredicate range) {
        List<Double> values = new ArrayList<>(prices.values());
        // None means the coin got no price; more than two means the throttle let too many through.
        assertTrue(values.toString(), values.size() >= 1 && values.size() <= 2);
        for (double p : values) assertTrue(String.valueOf(p), range.test(p));
    }

    @Test
    public void failedRequestsTakeTheErrorPath() {
        // Stopping the server forces every request to fail; finally restarts it.
        StandInServer.stop();
        try {
            TestObserver<List<CoinInfo>> coins = repo.getCoinItems().test();
            TestObserver<HashMap<String, String>> names = repo.fetchCoinNames().test();
            TestObserver<Crypto> history = repo.fetchPriceHistory(BTC, "h1").test();
            // All three observers are counted, so this waits until each one has failed.
            assertTrue(idleUntil(10_000, () -> coins.errorCount() + names.errorCount() + history.errorCount() == 3));
            coins.assertError(com.android.volley.NoConnectionError.class);
            // names is among the three errors counted above; here only its lack of values is
            // checked.
            names.assertNoValues();
            // The history failure reaches the observer with its own message, not the network
            // error.
            history.assertErrorMessage("Error with Settings");
        } finally {
            StandInServer.start();
        }
    }
}
