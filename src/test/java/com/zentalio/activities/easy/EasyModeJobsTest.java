/*
 * Robolectric tests that drive easy mode through its buttons. They check the chart, the trades and
 * the profit picture against the "EASY" SharedPreferences and the user's money in Firebase
 * Realtime Database. The helpers are public static for reuse, and they depend on call order.
 * signIn must run before open, because it writes the user record and the prefs that HomeActivity
 * reads when it starts. open stores the activity in a static field that easy() and the tests use,
 * and signIn stores the uid that money() reads. Each test seeds the prefs, opens the screen, then
 * polls with idleUntil for asynchronous chart and price updates before asserting.
 */
package com.zentalio.activities.easy;

import static com.zentalio.AppTestSupport.find;
import static com.zentalio.AppTestSupport.idleFor;
import static com.zentalio.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zentalio.AppTestSupport;
import com.zentalio.R;
import com.zentalio.activities.home.HomeActivity;
import com.zentalio.app.format.NumberUtil;
import com.zentalio.app.network.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Easy mode from its buttons: live chart, coin switch, chart style, up/down trades, stop and the profit picture. */
@RunWith(RobolectricTestRunner.class)
public class EasyModeJobsTest {

    /**
     * Set by signIn and read by money. As a static field it is shared across tests and is
     * overwritten by each signIn.
     */
    public static String uid;
    public static HomeActivity activity;

    @Before
    public void setUp() {
        AppTestSupport.prepare();
    }

    /** A signed-in user with 10,000$ in the given mode, past the first launch; returns prefs "EASY". */
    public static SharedPreferences signIn(boolean easy) {
        // getResult is read immediately, without waiting on the sign-in task.
        uid = FirebaseAuth.getInstance().signInAnonymously().getResult().getUser().getUid();
        // The user record starts with 10,000.0 money and an empty list.
        FirebaseDatabase.getInstance().getReference("user").child(uid)
                .setValue(new User(10_000.0, new ArrayList<>(), uid, "Ann"));
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("EASY", 0);
        // commit writes synchronously, so the mode flag and the past-first-launch flag are in
        // place before the activity is built.
        prefs.edit().putBoolean("EASY", easy).putBoolean("FIRST_LAUNCH", false).commit();
        return prefs;
    }

    /** Starts the launcher and waits until tab 0 shows the balance. */
    public static ActivityController<HomeActivity> open() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        // A non-empty balance text is taken as the sign that tab 0 is ready.
        assertTrue(idleUntil(10_000, () -> {
            View money = find(activity.getWindow().getDecorView(), R.id.money);
            return money != null && ((TextView) money).length() > 0;
        }));
        return controller;
    }

    public static void tap(View view) {
        view.performClick();
        // Idling for 200 after the click lets the work posted by the click handler run.
        idleFor(200);
    }

    /** The showing dialog of the given class, or null. */
    public static <T extends Dialog> T dialog(Class<T> type) {
        // getShownDialogs also returns dialogs that were shown and then dismissed, so only those
        // still showing are returned.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (type.isInstance(d) && d.isShowing()) return type.cast(d);
        return null;
    }

    public static double money() {
        // A one-element array lets the anonymous listener write the result. -1 means nothing was
        // read, and it is returned if no value arrives within 5,000 or the read is cancelled.
        double[] m = {-1};
        FirebaseDatabase.getInstance().getReference("user").child(uid).child("money")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override public void onDataChange(DataSnapshot s) { m[0] = s.getValue(Double.class); }
                    @Override public void onCancelled(DatabaseError e) { }
                });
        idleUntil(5_000, () -> m[0] >= 0);
        return m[0];
    }

    private static EasyActivity easy() {
        // "android:switcher:<pager id>:0" is the tag that FragmentPagerAdapter gives page 0.
        EasyActivity easy = (EasyActivity) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mPager + ":0");
        // Waits until the loading view is no longer visible.
        assertTrue(idleUntil(10_000, () -> easy.loading.getVisibility() != View.VISIBLE));
        return easy;
    }

    /** x of the chart's newest point: the one the x axis labels "now". */
    private static int newestX(EasyActivity easy) {
        int x = 0;
        while (!"now".equals(easy.graph.getXAxis().getValueFormatter().getFormattedValue(x))) x++;
        return x;
    }

    private static double number(TextView text) throws Exception {
        // Removes "$" and "+" and parses what follows the first colon. For example, "Start price:
        // 2,000$" becomes "2,000", then 2000. With no colon, indexOf gives -1, so the whole text
        // is parsed.
        String s = text.getText().toString().replace("$", "").replace("+", "");
        return NumberUtil.parse(s.substring(s.indexOf(':') + 1).trim());
    }

    @Test
    public void chartShowsLastPricesGrowsLiveFollowsTheCoinAndSwitchesStyle() throws Exception {
        SharedPreferences prefs = signIn(true);
        open();
        EasyActivity easy = easy();
        // The 10,000 written by signIn is shown with a thousands separator.
        assertEquals("10,000$", easy.money.getText().toString());
        assertTrue(easy.btc.isSelected());
        // x 0 to 6 hold the last seven prices; live prices follow.
        int loaded = newestX(easy);
        // 6 means only the seven loaded prices are plotted. 7 means one live price has already
        // been added.
        assertTrue(loaded == 6 || loaded == 7);
        // The next live price must add exactly one point.
        assertTrue(idleUntil(10_000, () -> newestX(easy) == loaded + 1));
        assertTrue(number(easy.priceText) > 10_000);

        tap(easy.eth);
        assertTrue(easy.eth.isSelected() && !easy.btc.isSelected());
        // After the switch the chart reloads for ether and must gain at least one live point.
        assertTrue(idleUntil(10_000, () -> newestX(easy) >= 7));
        // A balance change (a reward, a bonus) must not bring bitcoin's prices onto this chart.
        int x = newestX(easy);
        FirebaseDatabase.getInstance().getReference("user").child(uid).child("money").setValue(12_000.0);
        assertTrue(idleUntil(10_000, () -> newestX(easy) > x));
        idleFor(500);
        // Drawing the chart makes it compute its axis range. A maximum under 10,000 shows that no
        // bitcoin-level prices were plotted.
        easy.graph.getChartBitmap();
        assertTrue(easy.graph.getAxisRight().getAxisMaximum() < 10_000);

        int y = newestX(easy);
        tap(easy.candle);
        // Each candle tap toggles the MODE pref between "candles" and "classic".
        assertEquals("candles", prefs.getString("MODE", null));
        // The candle chart must still receive live points.
        assertTrue(idleUntil(10_000, () -> newestX(easy) > y));
        tap(easy.candle);
        assertEquals("classic", prefs.getString("MODE", null));
    }

    @Test
    public void upAndDownTradesFollowThePriceAndStopShowsTheResult() throws Exception {
        SharedPreferences prefs = signIn(true);
        open();
        EasyActivity easy = easy();
        assertTrue(idleUntil(10_000, () -> newestX(easy) >= 7));
        // The same checks run for an up trade, then a down trade, both on btc. Each time the open
        // trade is stored in prefs and closed by stop.
        for (String direction : new String[] {"up", "down"}) {
            tap(direction.equals("up") ? easy.up : easy.down);
            // The trade is stored as JSON under the coin's key.
            double start = new JSONObject(prefs.getString("btc", null)).getDouble("STARTING_PRICE");
            assertEquals(direction, new JSONObject(prefs.getString("btc", null)).getString("DIRECTION"));
            assertEquals(Collections.singleton("btc"), prefs.getStringSet("CRYPTOS", null));
            assertEquals(View.VISIBLE, easy.stop.getVisibility());
            assertEquals(View.GONE, easy.up.getVisibility());
            assertEquals("+0$", easy.difference.getText().toString());
            // The chart's first limit line marks the starting price.
            assertEquals(start, easy.graph.getAxisRight().getLimitLines().get(0).getLimit(), 0);
            assertEquals(start, number(easy.price_text), 0.01);

            int x = newestX(easy);
            assertTrue(idleUntil(10_000, () -> newestX(easy) > x));
            double price = number(easy.priceText);
            // The profit is computed on a 10,000 stake. With a start of 50,000 and a price of
            // 50,500, up gives 10,000 × 50,500 / 50,000 = 10,100, a difference of 100. Down gives
            // 10,000 × 50,000 / 50,500 ≈ 9,900.99, a difference of about -99.01.
            double expected = direction.equals("up") ? 10_000 * price / start : 10_000 * start / price;
            assertEquals(expected - 10_000, number(easy.difference), 0.02);
            // While btc is shown, its coin label matches the main difference text.
            assertEquals(easy.difference.getText(), easy.btcDiff.getText());

            if (direction.equals("down")) {
                // The open trade's label keeps updating while another coin is shown, and the trade
                // comes back with the coin.
                tap(easy.eth);
                String label = easy.btcDiff.getText().toString();
                assertTrue(idleUntil(10_000, () -> !easy.btcDiff.getText().toString().equals(label)));
                tap(easy.btc);
                assertTrue(idleUntil(10_000, () -> easy.stop.getVisibility() == View.VISIBLE));
            }
            String difference = easy.difference.getText().toString();
            tap(easy.stop);
            // dialog(Dialog.class) matches any dialog that is showing, so none may be open after
            // this stop.
            assertNull(dialog(Dialog.class));
            // A live price may land between reading the difference and the stop: one tick moves it under 1$.
            assertEquals(10_000 + NumberUtil.parse(difference.replace("+", "")), number(easy.money), 1.5);
            assertEquals(View.VISIBLE, easy.up.getVisibility());
            assertEquals(View.GONE, easy.stop.getVisibility());
            assertTrue(easy.graph.getAxisRight().getLimitLines().isEmpty());
            // Stop must remove both the coin's JSON entry and its name from CRYPTOS.
            assertFalse(prefs.contains("btc") || prefs.getStringSet("CRYPTOS", null).contains("btc"));
        }
    }

    @Test
    public void savedProfitableTradeComesBackAndStopOffersThePictureToShare() throws Exception {
        // Fixes the screen configuration before the activity is built.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi");
        SharedPreferences prefs = signIn(true);
        // Seeds a saved up trade on eth that started at 2,000.
        prefs.edit().putStringSet("CRYPTOS", new HashSet<>(Collections.singleton("eth")))
                .putString("eth", "{\"STARTING_PRICE\":2000,\"DIRECTION\":\"up\",\"CRYPTO\":\"eth\"}").commit();
        open();
        EasyActivity easy = easy();
        // The saved trade makes eth the selected coin on open.
        assertTrue(easy.eth.isSelected());
        assertEquals(View.VISIBLE, easy.stop.getVisibility());
        assertEquals("Start price: 2,000$", easy.price_text.getText().toString());
        double profit = number(easy.difference);
        // The live eth price must sit far enough above 2,000 to give more than 20 on the 10,000
        // stake.
        assertTrue(profit > 20);

        tap(easy.stop);
        // The new balance is the old 10,000 plus the profit, formatted with no decimals.
        assertEquals(NumberUtil.format(10_000 + profit, 0) + "$", easy.money.getText().toString());
        assertFalse(prefs.contains("eth"));
        Dialog picture = dialog(Dialog.class);
        assertNotNull(picture.<android.widget.ImageView>findViewById(R.id.image).getDrawable());
        // Without the storage permission, the first share tap starts only the permission request.
        tap(picture.findViewById(R.id.share));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
        // Grants the permission so that the second tap can save the picture.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The media store takes the saved picture: its first insert gets id 1.
        shadowOf(activity.getContentResolver()).registerOutputStream(Uri.parse(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), new java.io.ByteArrayOutputStream());
        tap(picture.findViewById(R.id.share));
        // The save and the share run asynchronously, so the test polls for the started activity.
        assertTrue(idleUntil(10_000, () -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null));
        // The share sheet opens once, with no bare intent beside it.
        Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // No second started activity means the chooser was the only one.
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        tap(picture.findViewById(R.id.x));
        // The x button closes the picture dialog.
        assertFalse(picture.isShowing());
    }

    @Test
    public void stopWithTwoOpenTradesShowsTheShownCoinsResult() throws Exception {
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi");
        SharedPreferences prefs = signIn(true);
        // Two open trades, btc from 50,000 and eth from 2,000. btc is shown on open.
        prefs.edit().putStringSet("CRYPTOS", new HashSet<>(java.util.Arrays.asList("btc", "eth")))
                .putString("btc", "{\"STARTING_PRICE\":50000,\"DIRECTION\":\"up\",\"CRYPTO\":\"btc\"}")
                .putString("eth", "{\"STARTING_PRICE\":2000,\"DIRECTION\":\"up\",\"CRYPTO\":\"eth\"}").commit();
        open();
        EasyActivity easy = easy();
        assertTrue(easy.btc.isSelected());
        // The other coin's live price is the last to arrive before the stop.
        String label = easy.ethDiff.getText().toString();
        // Waits for an eth tick, so eth's label was the last to update.
        assertTrue(idleUntil(10_000, () -> !easy.ethDiff.getText().toString().equals(label)));
        String difference = easy.difference.getText().toString();
        tap(easy.stop);
        // The credited result must be the shown btc trade's difference, within the same 1.5
        // tolerance used above.
        assertEquals(10_000 + NumberUtil.parse(difference.replace("+", "")), number(easy.money), 1.5);
    }
}
