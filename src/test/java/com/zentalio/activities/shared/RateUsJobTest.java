/*
 * Drives the rate-us prompt through HomeActivity. ask seeds the RATE_US counter before each launch
 * and returns the RateUsDialog if it shows within five seconds. Rating or choosing No sets
 * SHOW_RATE_US, which stops later prompts; Later lowers the counter. Money starts at 10,000. The
 * 5,000 bonus is paid only after the store was opened: in Easy on the next market tab, in Hard on
 * the next resume.
 */
package com.zentalio.activities.shared;

import static com.zentalio.AppTestSupport.find;
import static com.zentalio.AppTestSupport.idleUntil;
import static com.zentalio.activities.easy.EasyModeJobsTest.activity;
import static com.zentalio.activities.easy.EasyModeJobsTest.dialog;
import static com.zentalio.activities.easy.EasyModeJobsTest.money;
import static com.zentalio.activities.easy.EasyModeJobsTest.open;
import static com.zentalio.activities.easy.EasyModeJobsTest.signIn;
import static com.zentalio.activities.easy.EasyModeJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.zentalio.AppTestSupport;
import com.zentalio.R;
import com.zentalio.activities.home.HomeActivity;
import com.zentalio.activities.main.mvp.view.RateUsDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The rate-us prompt: when it is asked (counter above remote rate_us), each choice, and the 5,000$ bonus. */
@RunWith(RobolectricTestRunner.class)
public class RateUsJobTest {

    /**
     * The data URI the rate choice must open.
     */
    private static final String PLAY = "https://play.google.com/store/apps/details?id=com.zentalio";
    private SharedPreferences rateUs;
    /**
     * Kept so a test can destroy the activity before ask opens a new one.
     */
    private ActivityController<HomeActivity> home;

    @Before
    public void setUp() {
        AppTestSupport.prepare();
        rateUs = RuntimeEnvironment.getApplication().getSharedPreferences("RATE_US", 0);
    }

    /** Starts the app (Easy counts one more start) and returns the prompt if it is asked. */
    private RateUsDialog ask(int counter) {
        rateUs.edit().putInt("RATE_US", counter).commit();
        home = open();
        // The result is ignored because no dialog is a valid outcome; this only bounds the wait.
        idleUntil(5_000, () -> dialog(RateUsDialog.class) != null);
        return dialog(RateUsDialog.class);
    }

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void tapTab(int id) {
        tap(find(activity.getWindow().getDecorView(), id));
    }

    @Test
    public void easyRatingOpensTheStoreAndGrantsTheBonusOnceOnReturn() {
        signIn(true);
        // Easy adds one start, so 5 becomes 6, which is above the remote rate_us of 5 and so due.
        tap(ask(5).rateUs);
        assertEquals(PLAY, started().getDataString());
        // The flag is set as soon as the store opens, before any bonus is paid.
        assertTrue(rateUs.getBoolean("SHOW_RATE_US", false));
        assertEquals(10_000, money(), 0);
        tapTab(R.id.market);
        // The bonus is paid on the first market tab after rating: 10,000 + 5,000.
        assertEquals(15_000, money(), 0);
        tapTab(R.id.main);
        tapTab(R.id.market);
        // Switching tabs again must not pay a second time.
        assertEquals(15_000, money(), 0);
    }

    @Test
    public void easyAsksOnlyWhenDueAndAfterTheFirstLaunchAndHonoursLaterAndNo() {
        SharedPreferences easy = signIn(true);
        // 4 plus Easy's extra start is 5, which is not above 5, so there is no prompt.
        assertNull(ask(4));
        home.pause().stop().destroy();
        // A set FIRST_LAUNCH holds the prompt back even with a high counter.
        easy.edit().putBoolean("FIRST_LAUNCH", true).commit();
        assertNull(ask(9));
        home.pause().stop().destroy();
        easy.edit().putBoolean("FIRST_LAUNCH", false).commit();

        tap(ask(9).remindMeLater);
        // Later resets the counter to 2.
        assertEquals(2, rateUs.getInt("RATE_US", 0));
        home.pause().stop().destroy();
        // 2 + 1 = 3, still not due.
        assertNull(ask(2));
        home.pause().stop().destroy();

        tap(ask(9).no);
        // No sets the same flag as rating, so even a counter of 9 asks no more.
        assertTrue(rateUs.getBoolean("SHOW_RATE_US", false));
        home.pause().stop().destroy();
        assertNull(ask(9));
        // No opens nothing and pays nothing.
        assertNull(started());
        assertEquals(10_000, money(), 0);
    }

    @Test
    public void hardAsksWhenDueAndRatingGrantsTheBonusOnceOnResume() {
        signIn(false);
        // Hard adds no start, so 6 alone is above 5 and due.
        tap(ask(6).remindMeLater);
        assertEquals(2, rateUs.getInt("RATE_US", 0));
        // Later lowers the counter but leaves the flag unset.
        assertFalse(rateUs.getBoolean("SHOW_RATE_US", false));
        home.pause().stop().destroy();

        tap(ask(6).rateUs);
        assertEquals(PLAY, started().getDataString());
        assertTrue(rateUs.getBoolean("SHOW_RATE_US", false));
        assertEquals(10_000, money(), 0);
        // Resuming after the store pays once; the second resume leaves 15,000.
        home.pause().resume();
        assertEquals(15_000, money(), 0);
        home.pause().resume();
        assertEquals(15_000, money(), 0);
    }
}
