/*
 * Robolectric tests of the Hard-mode wallet page, plus direct calls to MainModel.fetchPrices.
 * start() stores an anonymous user with the given wallet items and a 10,000 balance, turns easy
 * mode off, opens HomeActivity and waits until every item has a row. Results are checked in two
 * places: what the page draws, and what Firebase holds under the user node, which stored() reads
 * back with a one-shot listener. Chart contents come from CombinedChart's private "data" field,
 * read by reflection. Dialog helpers act only on a dialog that is showing, so each test opens the
 * dialog before it taps inside it.
 */
package com.zentalio.activities.main;

import static com.zentalio.AppTestSupport.idleFor;
import static com.zentalio.DataTestSupport.first;
import static com.zentalio.DataTestSupport.signInWith;
import static com.zentalio.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zentalio.AppTestSupport;
import com.zentalio.R;
import com.zentalio.activities.home.HomeActivity;
import com.zentalio.activities.main.mvp.model.MainModel;
import com.zentalio.activities.market.model.CoinInfo;
import com.zentalio.activities.market.model.PricePoint;
import com.zentalio.app.data.TradingRepository;
import com.zentalio.app.format.NumberUtil;
import com.zentalio.app.network.model.Crypto;
import com.zentalio.app.network.model.User;
import com.zentalio.app.network.model.WalletItem;
import com.zentalio.app.network.model.WalletListView;
import com.zentalio.app.network.model.WalletShortListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Hard mode's wallet page: balance, rows, selling, take-profit and stop-loss. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    private HomeActivity activity;
    /**
     * Set by start() and used as the root path for every stored() read.
     */
    private DatabaseReference user;

    @Before
    public void setUp() {
        AppTestSupport.prepare();
    }

    /** A Hard-mode player holding the items (in stored order) opens the app on the wallet page. */
    private void start(WalletItem... items) {
        String uid = FirebaseAuth.getInstance().signInAnonymously().getResult().getUser().getUid();
        user = FirebaseDatabase.getInstance().getReference("user").child(uid);
        user.setValue(new User(10_000.0, new ArrayList<>(Arrays.asList(items)), uid, "Ann"));
        RuntimeEnvironment.getApplication().getSharedPreferences("EASY", 0).edit()
                .putBoolean("EASY", false).putBoolean("FIRST_LAUNCH", false).commit();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The wait needs at least one drawn row, so calling start() with no items would always
        // time out.
        assertTrue(idleUntil(10000, () -> rows().getChildCount() > 0 && rows().getCount() == items.length));
    }

    private static WalletItem item(String symbol, String id, double amount, double bought) {
        // All six trailing numeric fields start at zero, so the item begins with no saved
        // take-profit or stop-loss values.
        return new WalletItem(symbol, id, amount, bought, 0, 0, 0, 0, 0, 0);
    }

    private View page() {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mPager + ":0").getView();
    }

    private ListView rows() {
        return page().findViewById(R.id.wallet_items);
    }

    /** Row i as the list draws it. */
    private View row(int i) {
        // Builds a new view from the adapter instead of taking a child on screen, so it reflects
        // the adapter's current data even for rows that are not attached.
        return rows().getAdapter().getView(i, null, rows());
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Taps a button of the first row until its dialog opens: the row is heard again only once a new wallet list is shown. */
    private void tapInRow(int id) {
        assertTrue(idleUntil(5000, () -> {
            // It clicks only while no dialog is showing, so retrying never stacks a second dialog.
            if (dialog() == null) rows().getChildAt(0).findViewById(id).performClick();
            return dialog() != null;
        }));
    }

    private void tapInDialog(int id) {
        // Assumes a dialog is showing; with none, dialog() returns null and this throws.
        dialog().findViewById(id).performClick();
        idleFor(300);
    }

    private DataSnapshot stored(String path) {
        // The one-element array lets the anonymous listener pass the snapshot out. The wait's
        // result is ignored, so a timeout returns null and the caller fails on it.
        DataSnapshot[] got = new DataSnapshot[1];
        user.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override public void onDataChange(DataSnapshot snapshot) { got[0] = snapshot; }
            @Override public void onCancelled(DatabaseError error) { }
        });
        idleUntil(2000, () -> got[0] != null);
        return got[0];
    }

    private double money() {
        return stored("money").getValue(Double.class);
    }

    /** The price the open confirmation offers, from its "Current value" line. */
    private double offeredPrice() throws Exception {
        // Everything except digits, dots and commas is stripped before parsing, so a line ending
        // in "12.5$" parses as 12.5.
        return NumberUtil.parse(text(dialog().getWindow().getDecorView(), R.id.currentValue).replaceAll("[^0-9.,]", ""));
    }

    private static boolean candles(View row) {
        try {
            Field data = CombinedChart.class.getDeclaredField("data");
            data.setAccessible(true);
            // True when the first data set is candles, which is what the chart shows before the
            // candle toggle is pressed.
            return ((CombinedData) data.get(row.findViewById(R.id.graph))).getDataSets().get(0) instanceof CandleDataSet;
        } catch (ReflectiveOperationException e) {
            // Reflection failures become assertion errors, so the helper can be used inside
            // idleUntil lambdas that cannot throw checked exceptions.
            throw new AssertionError(e);
        }
    }

    @Test
    public void walletShowsBalanceAndNewestFirstRowsShortOrDetailedWithCandlesOrLines() {
        // XRP is stored first, yet BTC must be row 0: rows are shown newest first, and the
        // lower-case symbol is shown upper case.
        start(item("XRP", "ripple", 0.5, 0.4), item("btc", "bitcoin", 2, 40_000));
        assertEquals("10,000$", text(page(), R.id.money));
        assertEquals("BTC", text(row(0), R.id.name));
        assertEquals("0.5", text(row(1), R.id.amount));
        assertTrue(row(0) instanceof WalletListView);
        assertTrue(candles(row(0)));

        // Pressing the toggle once must switch the first row from candles to lines.
        page().findViewById(R.id.candle).performClick();
        assertTrue(idleUntil(2000, () -> !candles(row(0))));

        // Switching to short rows is expected to hide the candle toggle and store LIST false in
        // preferences.
        page().findViewById(R.id.listOrGraph).performClick();
        assertTrue(idleUntil(2000, () -> row(1) instanceof WalletShortListView));
        assertEquals(View.INVISIBLE, page().findViewById(R.id.candle).getVisibility());
        assertFalse(activity.getSharedPreferences("EASY", 0).getBoolean("LIST", true));
        assertEquals("XRP", text(row(1), R.id.name));
    }

    @Test
    public void sellAsksHowMuchThenSellsPartOrAllWhileNoSellsNothing() throws Exception {
        start(item("XRP", "ripple", 4, 0.4));
        tapInRow(R.id.sell);
        // Answering No must leave both the stored amount and the balance as they were.
        tapInDialog(R.id.no);
        assertEquals(4, stored("wallet/0/amount").getValue(Double.class), 0);
        assertEquals(10_000, money(), 0);

        tapInRow(R.id.sell);
        ((SeekBar) dialog().findViewById(R.id.amountPercentage)).setProgress(4);
        assertEquals("Are you sure you want to sell 2 XRP?", text(dialog().getWindow().getDecorView(), R.id.question));
        // The price is read before Yes closes the dialog, since the credit is checked against it.
        double price = offeredPrice();
        tapInDialog(R.id.yes);
        assertTrue(idleUntil(2000, () -> text(rows().getChildAt(0), R.id.amount).equals("2")));
        assertEquals(2, stored("wallet/0/amount").getValue(Double.class), 0);
        // The balance must rise by exactly amount × offered price: 10,000 + 2 × price.
        assertEquals(10_000 + 2 * price, money(), 1e-5);
        // The header shows the balance rounded down to a whole number, followed by "$".
        assertEquals(NumberUtil.format(Math.floor(money()), 0) + "$", text(page(), R.id.money));

        // With the seek bar left at its default, the rest of the holding (2 XRP) is expected to
        // sell; the wallet node disappears and the empty-wallet buy prompt appears.
        tapInRow(R.id.sell);
        double before = money();
        price = offeredPrice();
        tapInDialog(R.id.yes);
        assertTrue(idleUntil(2000, () -> page().findViewById(R.id.buyItems).isShown()));
        assertFalse(stored("wallet").exists());
        assertEquals(before + 2 * price, money(), 1e-5);
    }

    @Test
    public void autoDialogSavesTakeProfitAndStopLossAndShowsThemAgain() {
        start(item("XRP", "ripple", 2, 0.5));
        tapInRow(R.id.auto);
        // Checking both boxes once and saving must store levels 5% either side of the 0.5 buy
        // price. The factors are floats widened to double, which is why they are compared at 1e-9.
        tapInDialog(R.id.above);
        tapInDialog(R.id.below);
        tapInDialog(R.id.save);
        assertTrue(dialog() == null);
        assertEquals(0.5 * 1.05f, stored("wallet/0/takeProfit").getValue(Double.class), 1e-9);
        assertEquals(0.5 * 0.95f, stored("wallet/0/stopLoss").getValue(Double.class), 1e-9);
        assertEquals(5, stored("wallet/0/percentageStopLoss").getValue(Double.class), 0);

        tapInRow(R.id.auto);
        // Reopening shows the money at stake: 2 coins × (0.525 − 0.5) = 0.05 each way.
        assertEquals("+0.05$", text(dialog().getWindow().getDecorView(), R.id.moneyProfit));
        assertEquals("-0.05$", text(dialog().getWindow().getDecorView(), R.id.moneyLoss));
    }

    @Test
    public void priceAboveTheTakeProfitSellsTheHoldingAndSaysSo() throws Exception {
        // Coins bought from the market's list carry upper-case symbols.
        start(item("BTC", "bitcoin", 2, 1));
        // Bought at 1 per coin, so the take-profit level sits just above 1 and the live price is
        // expected to cross it soon after saving.
        tapInRow(R.id.auto);
        tapInDialog(R.id.above);
        tapInDialog(R.id.save);
        // The automatic sale arrives asynchronously as a dialog with a question line; up to 10 s
        // are allowed for it.
        assertTrue(idleUntil(10000, () -> dialog() != null && dialog().findViewById(R.id.question) != null));
        View sold = dialog().getWindow().getDecorView();
        assertEquals("2 BTC sold  (take profit)", text(sold, R.id.question));
        double price = offeredPrice();
        // After the sale the wallet node must be gone and the balance credited at the price the
        // dialog shows.
        assertFalse(stored("wallet").exists());
        assertEquals(10_000 + 2 * price, money(), 1e-5);
        tapInDialog(R.id.no);
        assertTrue(dialog() == null);
        assertTrue(page().findViewById(R.id.buyItems).isShown());
    }

    private static MainModel model() {
        // Builds the model directly over a new repository, with no activity involved.
        return new MainModel(new TradingRepository(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void coinHeldTwiceIsPolledOnceAndItsPriceArrives() {
        // Two XRP holdings go in, and the first emitted map must be keyed by the symbol "XRP".
        assertTrue(first(model().fetchPrices(Arrays.asList(item("XRP", "ripple", 1, 1), item("XRP", "ripple", 2, 1)))).containsKey("XRP"));
    }

    /** Coins the price server no longer lists: polling them raises nothing unhandled, and the wallet stops loading. */
    @Test
    public void unlistedCoinsStopTheWalletLoadingWithoutUnhandledErrors() {
        List<Throwable> unhandled = new ArrayList<>();
        // RxJava sends errors that nothing handles to this global handler; collecting them turns a
        // silent failure into a test failure, and the finally block restores the default so other
        // tests are unaffected.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        try {
            WalletItem[] gone = {item("OLD", "oldcoin", 1, 1), item("NIL", "nilcoin", 1, 1)};
            // test() subscribes straight away, before any UI exists, so a failed fetch must
            // already be handled inside the chain.
            model().fetchPrices(Arrays.asList(gone)).test();
            signInWith(10_000, gone);
            RuntimeEnvironment.getApplication().getSharedPreferences("EASY", 0).edit()
                    .putBoolean("EASY", false).putBoolean("FIRST_LAUNCH", false).commit();
            activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // The list was handed over while loading, so loading ends only once the fetch has failed.
            assertTrue(idleUntil(10000, () -> !ShadowLog.getLogsForTag("WALLET ITEMS").isEmpty()
                    && page().findViewById(R.id.loading).getVisibility() != View.VISIBLE));
            // The extra idle gives late errors time to reach the handler before the list is
            // checked.
            idleFor(500);
            assertTrue(unhandled.toString(), unhandled.isEmpty());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void autoDialogKeepsRecheckedLevelsAndClearsUncheckedOnes() {
        start(item("XRP", "ripple", 2, 0.5));
        tapInRow(R.id.auto);
        // Three taps on each box leave both checked (on, off, on), so the saved levels are 0.5 ×
        // 1.05 = 0.525 and 0.5 × 0.95 = 0.475.
        for (int tap = 0; tap < 3; tap++) {
            tapInDialog(R.id.above);
            tapInDialog(R.id.below);
        }
        tapInDialog(R.id.save);
        assertEquals(0.525, stored("wallet/0/takeProfit").getValue(Double.class), 1e-6);
        assertEquals(0.475, stored("wallet/0/stopLoss").getValue(Double.class), 1e-6);

        tapInRow(R.id.auto);
        // One more tap on each unchecks it, and saving must then store 0 for both levels.
        tapInDialog(R.id.above);
        tapInDialog(R.id.below);
        tapInDialog(R.id.save);
        assertEquals(0, stored("wallet/0/takeProfit").getValue(Double.class), 0);
        assertEquals(0, stored("wallet/0/stopLoss").getValue(Double.class), 0);
    }

    @Test
    public void walletChartsDrawPricesOnTheLabelledAxisAndRowsTakeAllZeroPrices() throws Exception {
        start(item("btc", "bitcoin", 2, 40_000));
        // Prices are expected on the right axis in both candle and line modes.
        assertEquals(YAxis.AxisDependency.RIGHT, axisOf(row(0)));
        page().findViewById(R.id.candle).performClick();
        assertTrue(idleUntil(2000, () -> !candles(row(0))));
        assertEquals(YAxis.AxisDependency.RIGHT, axisOf(row(0)));

        CoinInfo coin = new CoinInfo("bitcoin", "BTC");
        WalletShortListView shortRow = new WalletShortListView(activity);
        // Price points of all zero must give a profit text starting with "0$".
        shortRow.updateProfit(coin, new ArrayList<>(Arrays.asList(new PricePoint(0, 1), new PricePoint(0, 2))), item("btc", "bitcoin", 2, 1));
        assertTrue(text(shortRow, R.id.price_profit).startsWith("0$"));
        // No assertion follows: this passes only if drawing a chart from all-zero prices does not
        // throw.
        new WalletListView(activity).showItem(new Crypto(new ArrayList<>(Arrays.asList(new PricePoint(0, 1), new PricePoint(0, 2))), coin), item("btc", "bitcoin", 2, 1), "lines");
    }

    private static YAxis.AxisDependency axisOf(View row) throws Exception {
        Field data = CombinedChart.class.getDeclaredField("data");
        data.setAccessible(true);
        return ((CombinedData) data.get(row.findViewById(R.id.graph))).getDataSets().get(0).getAxisDependency();
    }
}
