/*
 * Robolectric tests of the market page: the coin spinner, interval buttons, the candle toggle,
 * live price ticks, buying, and the market's database listener. start() stores an anonymous
 * Hard-mode user with the given balance, builds HomeActivity through a kept controller, takes the
 * market fragment from pager position 1 and waits for the first chart and coin list. Chart data
 * and listener registrations are read by reflection; stored values are read back from Firebase
 * with one-shot listeners. openMarket() must run before anything that depends on a reloaded coin
 * list.
 */
package com.zentalio.activities.market;

import static com.zentalio.AppTestSupport.find;
import static com.zentalio.AppTestSupport.idleFor;
import static com.zentalio.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zentalio.AppTestSupport;
import com.zentalio.R;
import com.zentalio.activities.home.HomeActivity;
import com.zentalio.activities.market.model.CoinInfo;
import com.zentalio.app.format.NumberUtil;
import com.zentalio.app.network.model.User;
import com.zentalio.app.network.model.WalletItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The market page: coin chart, intervals, candles, live prices and buying. */
@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest {

    /**
     * Kept so a test can later drive pause, stop and destroy.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;
    private DatabaseReference user;
    private MarketActivity market;

    @Before
    public void setUp() {
        AppTestSupport.prepare();
    }

    /** A Hard-mode player with this balance opens the app; the market page loads its first chart. */
    private void start(double money) {
        String uid = FirebaseAuth.getInstance().signInAnonymously().getResult().getUser().getUid();
        user = FirebaseDatabase.getInstance().getReference("user").child(uid);
        user.setValue(new User(money, new ArrayList<>(), uid, "Ann"));
        RuntimeEnvironment.getApplication().getSharedPreferences("EASY", 0).edit()
                .putBoolean("EASY", false).putBoolean("FIRST_LAUNCH", false).commit();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        market = (MarketActivity) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mPager + ":1");
        // chart() stays null until the first chart's data is set, so this waits for both the chart
        // and the spinner's adapter.
        assertTrue(idleUntil(10000, () -> chart() != null && coins().getAdapter() != null));
    }

    /** Taps the Market tab, which lists the coins anew, and waits for the chart of the coin the spinner shows. */
    private void openMarket() {
        Object listed = coins().getAdapter();
        find(activity.getWindow().getDecorView(), R.id.market).performClick();
        // A new adapter instance means the coin list was rebuilt; the fixed idle afterwards gives
        // the chart for that coin time to load.
        assertTrue(idleUntil(10000, () -> coins().getAdapter() != listed));
        idleFor(2000);
    }

    private Spinner coins() {
        return (Spinner) view(R.id.btc);
    }

    private View view(int id) {
        return market.getView().findViewById(id);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private CombinedData chart() {
        try {
            Field data = CombinedChart.class.getDeclaredField("data");
            data.setAccessible(true);
            // Returns null while the chart has no data yet.
            return (CombinedData) data.get(view(R.id.graph));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns the dialog's decor view rather than the dialog, so callers can find views and
        // test isShown() on it.
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    private DataSnapshot stored(String path) {
        DataSnapshot[] got = new DataSnapshot[1];
        user.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) { got[0] = snapshot; }
            @Override public void onCancelled(DatabaseError error) { }
        });
        // A timeout leaves null, and the caller's dereference then fails the test.
        idleUntil(2000, () -> got[0] != null);
        return got[0];
    }

    @Test
    public void chartShowsTheSpinnersCoinAtEachIntervalInLinesOrCandles() {
        start(10_000);
        openMarket();
        // Seven coins are expected in the spinner.
        assertEquals(7, coins().getCount());
        // Selecting position 1 must make the buy dialog quote in ETH.
        coins().setSelection(1);
        idleFor(2000);
        view(R.id.buy).performClick();
        idleFor(300);
        assertTrue(text(dialog(), R.id.valueInCrypto).endsWith(" ETH"));
        ShadowDialog.getLatestDialog().dismiss();

        // Buttons pair up with interval strings; the daily button is expected to report "d1", and
        // every interval must load 120 entries.
        int[] buttons = {R.id.m1, R.id.m5, R.id.m30, R.id.h1, R.id.h2, R.id.h6, R.id.d};
        String[] intervals = {"m1", "m5", "m30", "h1", "h2", "h6", "d1"};
        for (int i = 0; i < buttons.length; i++) {
            String interval = intervals[i];
            idleFor(300); // the chart listens to the buttons again shortly after each load
            view(buttons[i]).performClick();
            assertTrue(idleUntil(5000, () -> market.getInterval().equals(interval)));
            assertEquals(120, chart().getDataSets().get(0).getEntryCount());
        }

        view(R.id.candle).performClick();
        idleFor(200);
        // After the toggle every data set must be candles, and MODE must be saved as "candles".
        assertTrue(chart().getDataSets().stream().allMatch(set -> set instanceof CandleDataSet));
        assertEquals("candles", activity.getSharedPreferences("EASY", 0).getString("MODE", null));

        // The spinner's labels skip coins without an icon; a pick still means the coin it shows.
        List<CoinInfo> picked = new ArrayList<>();
        HashMap<String, String> names = new HashMap<>();
        names.put("XLM", "Stellar");
        names.put("ETH", "Ethereum");
        // The returned stream emits the coin a pick stands for; subscribing collects the first
        // emission.
        market.loadCryptoList(Arrays.asList(new CoinInfo("stellar", "XLM"), new CoinInfo("ethereum", "ETH")), names)
                .subscribe(picked::add);
        assertTrue(idleUntil(2000, () -> !picked.isEmpty()));
        assertEquals("ETH", picked.get(0).coinName);
    }

    @Test
    public void firstBitcoinChartTicksLiveWhileListedCoinsReloadOnATimer() {
        start(10_000);
        String first = text(market.getView(), R.id.priceText);
        // The price label must change within 15 s without any input, which shows that ticks are
        // arriving.
        assertTrue(idleUntil(15000, () -> !text(market.getView(), R.id.priceText).equals(first)));
        DataSet<?> line = chart().getDataSets().get(0);
        // The label must match the newest chart entry, formatted to three decimals with "$".
        assertEquals(text(market.getView(), R.id.priceText),
                NumberUtil.format(line.getEntryForIndex(line.getEntryCount() - 1).getY(), 3) + "$");
        // However many ticks came, one tap opens one dialog.
        view(R.id.buy).performClick();
        idleFor(300);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().dismiss();

        openMarket();
        CombinedData shown = chart();
        // Even with no input, a new data object must replace the chart within 20 s.
        assertTrue(idleUntil(20000, () -> chart() != shown));
    }

    @Test
    public void buyDialogSetsDollarsAndCoinsAndBuysOnlyAnAmountAboveZero() {
        start(100);
        openMarket();
        view(R.id.buy).performClick();
        idleFor(300);
        View dialog = dialog();
        SeekBar dollars = dialog.findViewById(R.id.seekBar);
        // At a balance of 100, progress 25 shows 100 dollars and progress 10 shows 40, four
        // dollars per step.
        assertEquals(25, dollars.getProgress());
        assertEquals("100", text(dialog, R.id.buyInUSD));
        // Drops everything up to the last space, leaving the coin symbol.
        String coin = text(dialog, R.id.valueInCrypto).replaceAll(".* ", "");

        dollars.setProgress(0);
        dialog.findViewById(R.id.buy).performClick();
        idleFor(300);
        // A zero amount must be refused with a toast, and the dialog must stay open.
        assertEquals("You can't buy 0 " + coin, ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShown());

        dollars.setProgress(10);
        assertEquals("40", text(dialog, R.id.buyInUSD));
        String amount = text(dialog, R.id.valueInCrypto);
        dialog.findViewById(R.id.buy).performClick();
        assertTrue(idleUntil(3000, () -> ShadowToast.getTextOfLatestToast().startsWith("You bought")));
        assertTrue(dialog() == null);
        // 100 − 40 = 60 stays as the balance; the stored amount, formatted to six decimals, must
        // match the dialog's text, and amount × startValue must come back to the 40 dollars spent.
        assertEquals(60, stored("money").getValue(Double.class), 0);
        WalletItem bought = stored("wallet/0").getValue(WalletItem.class);
        assertEquals(amount, NumberUtil.format(bought.amount, 6) + " " + coin);
        assertEquals(40, bought.amount * bought.startValue, 1e-6);

        // The wallet page at position 0 must pick up both the new balance and the new row without
        // a restart.
        View wallet = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mPager + ":0").getView();
        assertTrue(idleUntil(10000, () -> text(wallet, R.id.money).equals("60$")
                && wallet.<ListView>findViewById(R.id.wallet_items).getCount() == 1));
    }

    /** The market's user listeners held by the database. */
    private long userListeners() throws ReflectiveOperationException {
        Field registrations = FirebaseDatabase.class.getDeclaredField("registrations");
        registrations.setAccessible(true);
        long count = 0;
        for (Object registration : (List<?>) registrations.get(FirebaseDatabase.getInstance())) {
            Field listener = registration.getClass().getDeclaredField("listener");
            listener.setAccessible(true);
            // Counts a registration when its listener's class name ends in
            // "market.model.UserListener".
            count += listener.get(registration).getClass().getName().endsWith("market.model.UserListener") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void reopeningTheMarketKeepsOneUserListenerAndClosingTheAppRemovesIt() throws Exception {
        start(10_000);
        openMarket();
        // Leaving for the leaderboard and reopening must not register a second listener, and
        // destroying the activity must remove the one that is left.
        find(activity.getWindow().getDecorView(), R.id.leaderboard).performClick();
        idleFor(500);
        openMarket();
        assertEquals(1, userListeners());
        controller.pause().stop().destroy();
        assertEquals(0, userListeners());
    }

    @Test
    public void aBuyDialogOpenPastAChartReloadBuysWithoutAnUncheckedTarget() {
        start(10_000);
        openMarket();
        coins().setSelection(1); // a picked coin's chart reloads every 15 s
        idleFor(2000);
        view(R.id.buy).performClick();
        idleFor(300);
        View dialog = dialog();
        // Two taps check and then uncheck the take-profit box.
        dialog.findViewById(R.id.above).performClick();
        dialog.findViewById(R.id.above).performClick();
        // The 16 s idle runs past at least one chart reload while the dialog is open, and the
        // purchase must still store no take-profit.
        idleFor(16000);
        dialog.findViewById(R.id.buy).performClick();
        // String.valueOf keeps the check from throwing while no toast has been shown yet.
        assertTrue(idleUntil(3000, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("You bought")));
        WalletItem bought = stored("wallet/0").getValue(WalletItem.class);
        assertEquals(0, bought.takeProfit, 0);
        assertEquals(0, bought.percentageTakeProfit, 0);
    }
}
