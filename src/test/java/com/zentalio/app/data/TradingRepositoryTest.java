/*
 * Tests what TradingRepository stores, mostly through MainModel, for a user set up by signInWith
 * and read back with read. The wallet is stored in order, but getWalletItems returns it reversed,
 * so every write must map a displayed item back to its stored index. Sales add amount times price
 * to the stored money and remove emptied items without reordering the rest. Each model calls
 * getWalletItems first, since later writes act on that loaded list.
 */
package com.zentalio.app.data;

import static com.zentalio.DataTestSupport.*;
import static org.junit.Assert.*;

import android.app.Application;

import androidx.core.util.Pair;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.zentalio.AppTestSupport;
import com.zentalio.activities.main.mvp.model.MainModel;
import com.zentalio.app.network.model.User;
import com.zentalio.app.network.model.WalletItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TradingRepositoryTest {
    Application app;

    @Before
    public void setUp() {
        app = AppTestSupport.prepare();
    }

    @Test
    public void signUpStoresANewUserAndSignsIn() {
        TradingRepository repository = new TradingRepository(app);
        // A fresh repository reports no login before signUp.
        assertFalse(repository.isLoggedIn());
        await(repository.signUp("neo"));
        assertTrue(repository.isLoggedIn());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        User stored = read("user/" + uid).getValue(User.class);
        // A new user starts with 10,000, their own uid as id, and an empty wallet.
        assertEquals(10_000.0, stored.money, 0);
        assertEquals("neo", stored.name);
        assertEquals(uid, stored.id);
        assertTrue(stored.getWallet().isEmpty());
        // getMoney reads the same stored balance.
        assertEquals(10_000.0, first(repository.getMoney()), 0);
    }

    @Test
    public void balanceReadsAndAddsToStoredMoney() {
        String uid = signInWith(1000);
        MainModel model = new MainModel(new TradingRepository(app));
        assertEquals(1000.0, first(model.getBalance()), 0);
        // The reward is added to the stored money: 1,000 + 250 = 1,250.
        await(model.addReward(250));
        assertEquals(1250.0, read("user/" + uid + "/money").getValue(Double.class), 0);
    }

    @Test
    public void walletReadsReversedAndAutoLevelsWriteTheStoredKey() {
        String uid = signInWith(0, item("btc", 1, 0, 0), item("eth", 1, 0, 0), item("ltc", 1, 0, 0));
        MainModel model = new MainModel(new TradingRepository(app));
        List<WalletItem> wallet = first(model.getWalletItems());
        // Stored as btc, eth, ltc, the wallet comes back reversed.
        assertEquals("ltc eth btc", symbols(wallet));

        wallet.get(0).takeProfit = 150;
        // The displayed first item is ltc, stored at index 2; the write must land there.
        model.updateAmount(new Pair<>(wallet.get(0), 0));
        WalletItem stored = read("user/" + uid + "/wallet/2").getValue(WalletItem.class);
        assertEquals("ltc", stored.cryptoSymbol);
        assertEquals(150, stored.takeProfit, 0);
        // Stored index 0 (btc) stays untouched.
        assertEquals(0, read("user/" + uid + "/wallet/0").getValue(WalletItem.class).takeProfit, 0);

        signInWith(0);
        // An empty wallet gives an empty list rather than an error.
        assertTrue(first(new MainModel(new TradingRepository(app)).getWalletItems()).isEmpty());
    }

    @Test
    public void sellThreeTenthsAfterARewardThenSellAll() {
        String uid = signInWith(1000, item("btc", 2, 0, 0), item("eth", 1, 0, 0), item("ltc", 4, 0, 0));
        MainModel model = new MainModel(new TradingRepository(app));
        List<WalletItem> wallet = first(model.getWalletItems());
        await(model.addReward(100));
        // Sells three tenths of the 2 btc, that is 0.6 at 50 = 30, so money is 1,000 + 100 + 30 =
        // 1,130 and 1.4 btc remain.
        model.saveWalletItem(wallet.get(2), 50, 3, 2);
        assertEquals(1130.0, read("user/" + uid + "/money").getValue(Double.class), 0);
        assertEquals(1.4, read("user/" + uid + "/wallet/0/amount").getValue(Double.class), 1e-9);
        assertEquals("btc eth ltc", storedSymbols(uid));

        wallet = first(model.getWalletItems());
        // The displayed first item is now ltc; selling all 4 at 100 adds 400, giving 1,530, and
        // removes ltc.
        model.saveWalletItem(wallet.get(0), 100, 10, 0);
        assertEquals(1530.0, read("user/" + uid + "/money").getValue(Double.class), 0);
        assertEquals("btc eth", storedSymbols(uid));
        // eth keeps its stored index 1 and its amount.
        assertEquals(1.0, read("user/" + uid + "/wallet/1/amount").getValue(Double.class), 0);
    }

    @Test
    public void takeProfitAndStopLossSellAtTheCrossingPrice() {
        String uid = signInWith(0, item("btc", 1, 0, 110), item("eth", 2, 90, 0), item("ltc", 1, 0, 0));
        MainModel model = new MainModel(new TradingRepository(app));
        first(model.getWalletItems());
        // None of these prices crosses a level: eth's 90 is not crossed at 95, btc's 110 not at
        // 85, and ltc has no levels at all, so even 1e6 sells nothing.
        model.triggerOrdersForSymbol("eth", 95).test().assertNoValues();
        model.triggerOrdersForSymbol("btc", 85).test().assertNoValues();
        model.triggerOrdersForSymbol("ltc", 1e6).test().assertNoValues();

        // Sells at the crossing price of 115, not at the level of 110.
        Pair<WalletItem, Double> sold = model.triggerOrdersForSymbol("btc", 115).test().values().get(0);
        assertEquals("btc", sold.first.cryptoSymbol);
        assertEquals(115, sold.second, 0);
        assertEquals("eth", model.triggerOrdersForSymbol("eth", 88).test().values().get(0).first.cryptoSymbol);
        // 1 btc at 115 plus 2 eth at 88 gives 291.
        assertEquals(115 + 2 * 88.0, read("user/" + uid + "/money").getValue(Double.class), 0);
        assertEquals("ltc", storedSymbols(uid));
    }

    @Test
    public void ordersTriggeredTogetherAreAllSold() {
        String uid = signInWith(0, item("eth", 1, 0, 0), item("btc", 1, 0, 110), item("btc", 1, 0, 105), item("btc", 1, 0, 100));
        MainModel model = new MainModel(new TradingRepository(app));
        first(model.getWalletItems());
        // All three btc items (levels 110, 105, 100) cross at 115, so there are three emissions
        // and 345 in money.
        assertEquals(3, model.triggerOrdersForSymbol("btc", 115).test().valueCount());
        assertEquals(3 * 115.0, read("user/" + uid + "/money").getValue(Double.class), 0);
        assertEquals("eth", storedSymbols(uid));

        // The same wallet is set up again to check that triggerOrdersForPrices, given a price map,
        // sells the same three.
        uid = signInWith(0, item("eth", 1, 0, 0), item("btc", 1, 0, 110), item("btc", 1, 0, 105), item("btc", 1, 0, 100));
        model = new MainModel(new TradingRepository(app));
        first(model.getWalletItems());
        assertEquals(3, model.triggerOrdersForPrices(Collections.singletonMap("btc", 115.0)).test().valueCount());
        assertEquals("eth", storedSymbols(uid));
    }

    @Test
    public void salesAndSavesKeepTheWalletOrder() {
        String uid = signInWith(1000, item("btc", 1, 0, 0), item("eth", 1, 0, 0), item("ltc", 2, 0, 0));
        TradingRepository repository = new TradingRepository(app);
        MainModel model = new MainModel(repository);
        List<WalletItem> wallet = first(model.getWalletItems());
        WalletItem ltc = wallet.get(0);
        // Half of the 2 ltc is sold, then all the rest, so ltc leaves the wallet and the other
        // items keep their order.
        model.saveWalletItem(ltc, 10, 5, 0);
        model.saveWalletItem(ltc, 10, 10, 0);
        assertEquals("btc eth", storedSymbols(uid));

        repository.saveWallet();
        // Saving twice must neither duplicate nor reorder the stored items.
        repository.saveWallet();
        assertEquals("btc eth", storedSymbols(uid));
    }

    private static String storedSymbols(String uid) {
        List<WalletItem> wallet = new ArrayList<>();
        // Children are read in stored order, so the result reflects the stored indexes.
        for (DataSnapshot child : read("user/" + uid + "/wallet").getChildren()) {
            wallet.add(child.getValue(WalletItem.class));
        }
        return symbols(wallet);
    }

    private static String symbols(List<WalletItem> wallet) {
        // The symbols are joined with spaces so a whole order compares as one string.
        return wallet.stream().map(item -> item.cryptoSymbol).collect(Collectors.joining(" "));
    }
}
