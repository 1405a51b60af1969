/*
 * Robolectric tests that build the home screen and several standalone dialogs, then check by
 * reflection that every View-typed field declared on each dialog, page and root view is non-null.
 * setUp sends RxJava errors that reach the global handler into the errors list, and the flow tests
 * end by asserting that list is still empty. tearDown removes that handler so it does not carry
 * over into later tests. The flow tests go through the nickname dialog and then the mode dialog,
 * using pickMode and assertTabs, which wait with idleUntil before they inspect anything.
 * assertBound also recurses into fields whose type is in the app's own package.
 */
package com.zentalio.activities;

import static com.zentalio.AppTestSupport.find;
import static com.zentalio.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.leaderboard.LeaderboardFragment;
import app.news.NewsFragment;

import com.zentalio.AppTestSupport;
import com.zentalio.R;
import com.zentalio.activities.easy.EasyActivity;
import com.zentalio.activities.home.HomeActivity;
import com.zentalio.activities.home.mvp.view.AdvancedTutorialDialog;
import com.zentalio.activities.home.mvp.view.EasyTutorialDialog;
import com.zentalio.activities.main.MainFragment;
import com.zentalio.activities.main.mvp.model.NicknameDialog;
import com.zentalio.activities.main.mvp.view.ConfirmationDialog;
import com.zentalio.activities.main.mvp.view.RateUsDialog;
import com.zentalio.activities.market.MarketActivity;
import com.zentalio.activities.market.model.CoinInfo;
import com.zentalio.activities.market.mvp.view.BuyCryptoDialog;
import com.zentalio.activities.shared.RewardDialog;
import com.zentalio.activities.shared.ShareDialog;
import com.zentalio.app.network.model.SetAutoDialogView;
import com.zentalio.app.network.model.WalletItem;

import io.reactivex.plugins.RxJavaPlugins;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Every tab and dialog opens from its real layout, with each of its view fields bound. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Filled by the handler installed in setUp. JUnit creates a new instance for each test, so the
     * list starts empty in every test.
     */
    private final List<Throwable> errors = new ArrayList<>();

    @Before
    public void setUp() {
        AppTestSupport.prepare();
        // Errors are kept here rather than thrown, so a test can compare errors.toString() with
        // "[]". On failure, the message shows every recorded throwable.
        RxJavaPlugins.setErrorHandler(errors::add);
    }

    @After
    public void tearDown() {
        // Restores the default hooks so the handler that holds this instance's list stays out of
        // later tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void startOpensEveryTabAndDialogInBothModes() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The latest dialog right after setup is cast to NicknameDialog, so the test fails at once
        // if a different dialog opened first.
        NicknameDialog nickname = (NicknameDialog) ShadowDialog.getLatestDialog();
        assertBound(nickname);
        ((EditText) nickname.findViewById(R.id.name)).setText("Alice");
        // Submitting the name leads to the mode dialog, which pickMode waits for.
        nickname.findViewById(R.id.submit).performClick();
        pickMode(R.id.easy);
        // Choosing easy mode must be followed by the easy tutorial dialog within the 10000 limit
        // given to idleUntil.
        assertTrue(idleUntil(10000, () -> ShadowDialog.getLatestDialog() instanceof EasyTutorialDialog));
        assertBound(ShadowDialog.getLatestDialog());
        // In easy mode, page 0 must be EasyActivity.
        assertTabs(activity, EasyActivity.class);

        // find searches the whole decor view tree. The settings button reopens the mode dialog,
        // and picking advanced must rebuild page 0 as MainFragment.
        find(activity.getWindow().getDecorView(), R.id.settings).performClick();
        pickMode(R.id.advanced);
        assertTabs(activity, MainFragment.class);
        find(activity.getWindow().getDecorView(), R.id.info).performClick();
        // There is no wait here, so the info tap must show the tutorial dialog straight away.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AdvancedTutorialDialog);
        assertBound(ShadowDialog.getLatestDialog());
        assertEquals("[]", errors.toString());
    }

    @Test
    public void marketSpinnerListsOnlyCoinsWithNameAndIcon() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NicknameDialog nickname = (NicknameDialog) ShadowDialog.getLatestDialog();
        ((EditText) nickname.findViewById(R.id.name)).setText("Bob");
        nickname.findViewById(R.id.submit).performClick();
        // Waits for all four pages. Index 1 is the market page, in the same order that assertTabs
        // expects.
        assertTrue(idleUntil(10000, () -> activity.getSupportFragmentManager().getFragments().size() == 4));
        View market = activity.getSupportFragmentManager().getFragments().get(1).getView();
        android.widget.Spinner spinner = market.findViewById(R.id.btc);
        // The adapter is set asynchronously once the coin list has loaded, so it is polled for.
        assertTrue(idleUntil(10000, () -> spinner.getAdapter() != null));
        SpinnerAdapter adapter = spinner.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing no recycled view makes the adapter build a fresh row for position i, so its
            // text and icon come only from that position.
            View row = adapter.getView(i, null, spinner);
            names.add(((TextView) row.findViewById(R.id.text1)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
        }
        // The server also lists Stellar (XLM), which has no icon.
        assertEquals(Arrays.asList("Bitcoin", "Ethereum", "Litecoin", "XRP", "Bitcoin Cash", "Cardano", "Dogecoin"),
                names);
        assertEquals("[]", errors.toString());
    }

    @Test
    public void dialogsOpenWithEveryFieldBound() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One wallet item is shared by both ConfirmationDialog variants and by SetAutoDialogView.
        WalletItem item = new WalletItem("BTC", "bitcoin", 0.5, 50000, 0, 47500, 52500, 5, 5, 0);
        // Each dialog is shown so that its content is inflated before its fields are checked. Both
        // boolean values of RateUsDialog and ConfirmationDialog are covered.
        for (Dialog dialog : new Dialog[] {new RateUsDialog(activity, true), new RateUsDialog(activity, false),
                new ConfirmationDialog(activity, item, 53000, false), new ConfirmationDialog(activity, item, 53000, true),
                new RewardDialog(activity, 500), new ShareDialog(activity)}) {
            dialog.show();
            assertBound(dialog);
        }
        // These are Views, not Dialogs, so each is placed in a plain Dialog to give it a window.
        for (View view : new View[] {new BuyCryptoDialog(activity, 54000, new CoinInfo("bitcoin", "BTC"), 10000),
                new SetAutoDialogView(activity, item)}) {
            Dialog dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
            dialog.setContentView(view);
            dialog.show();
            // The view itself is checked, because its view fields are declared on the view's
            // class.
            assertBound(view);
        }
    }

    /** Taps a mode in the settings dialog, whose view must be bound. */
    private static void pickMode(int button) {
        // Polls until the latest dialog holds the button, so a dialog that is still being replaced
        // is not used.
        assertTrue(idleUntil(10000, () -> ShadowDialog.getLatestDialog().findViewById(button) != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first child of the content frame is the view passed to setContentView, and its
        // fields are the ones checked.
        assertBound(((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0));
        dialog.findViewById(button).performClick();
    }

    /** The four pages are made with their views bound, the first one for the mode. */
    private static void assertTabs(HomeActivity activity, Class<?> first) {
        // Counts only fragments whose views have been created. All four pages must reach that
        // point.
        assertTrue(idleUntil(10000, () -> activity.getSupportFragmentManager().getFragments().stream()
                .filter(p -> p.getView() != null).count() == 4));
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        List<Class<?>> expected = Arrays.asList(first, MarketActivity.class, LeaderboardFragment.class, NewsFragment.class);
        for (Fragment page : pages) {
            // indexOf gives each page's position in the manager's list, so the expected order is
            // mode page, market, leaderboard, news.
            assertEquals(expected.get(pages.indexOf(page)), page.getClass());
            assertBound(page);
        }
        // The activity's own root layout is checked in the same way.
        assertBound(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    /** Every view field of o is set; the app's own views among them are checked the same way. */
    private static void assertBound(Object o) {
        // getDeclaredFields returns only the fields of o's exact class, so view fields inherited
        // from superclasses are not checked.
        for (Field field : o.getClass().getDeclaredFields()) {
            if (View.class.isAssignableFrom(field.getType())) {
                // Makes private fields readable.
                field.setAccessible(true);
                try {
                    Object view = field.get(o);
                    // On failure, the message reads as ClassName.fieldName.
                    assertNotNull(o.getClass().getSimpleName() + "." + field.getName(), view);
                    // Only app-owned view types are recursed into. Framework views such as
                    // TextView are just checked for non-null.
                    if (field.getType().getName().startsWith("com.zentalio")) {
                        assertBound(view);
                    }
                } catch (IllegalAccessException e) {
                    // Rethrown as an AssertionError so a reflection failure fails the test.
                    throw new AssertionError(e);
                }
            }
        }
    }
}
