/*
 * Robolectric tests drive HomeActivity through nickname sign-up, the first-launch mode choice, the
 * tab buttons, the tutorial and back handling. Each test seeds state before building the activity:
 * an anonymous Firebase user, a user record under "user/<uid>", and the "EASY" shared preferences
 * that hold the mode and the first-launch flag. Asynchronous work is waited out by idling the main
 * looper. Taps go to whichever dialog is showing, or to the activity window if none is, so a test
 * has to dismiss a dialog before it can tap the screen behind it.
 */
package com.zentalio.activities.home;

import static com.zentalio.AppTestSupport.find;
import static com.zentalio.AppTestSupport.idleFor;
import static com.zentalio.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.zentalio.AppTestSupport;
import com.zentalio.R;
import com.zentalio.activities.easy.EasyActivity;
import com.zentalio.activities.main.MainFragment;
import com.zentalio.app.App;
import com.zentalio.app.network.model.User;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Replaced on every start(), so a test that restarts always reads the newest activity.
     */
    private HomeActivity activity;

    @Before
    public void setUp() {
        AppTestSupport.prepare();
    }

    /**
     * Seeds a signed-in player with a 10,000 balance and an empty wallet, sets the mode, and
     * clears FIRST_LAUNCH so no mode dialog appears; commit() writes synchronously, so the
     * activity reads these values on creation.
     */
    private void signedIn(boolean easy) {
        String uid = FirebaseAuth.getInstance().signInAnonymously().getResult().getUser().getUid();
        FirebaseDatabase.getInstance().getReference("user").child(uid)
                .setValue(new User(10_000.0, new ArrayList<>(), uid, "Ann"));
        RuntimeEnvironment.getApplication().getSharedPreferences("EASY", 0).edit()
                .putBoolean("EASY", easy).putBoolean("FIRST_LAUNCH", false).commit();
        start();
    }

    private void start() {
        // setup() runs create, start and resume; the idle lets work posted during startup run
        // before the test looks at the screen.
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleFor(300);
    }

    /**
     * getLatestDialog can return a dialog that has already been dismissed, so only a showing one
     * counts.
     */
    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void tap(int id) {
        View root = dialog() != null ? dialog().getWindow().getDecorView() : activity.getWindow().getDecorView();
        find(root, id).performClick();
        idleFor(200);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    private Fragment page(int position) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", which is
        // how pages are found without holding the adapter.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mPager + ":" + position);
    }

    @Test
    public void signUpAsksNicknameThenFirstLaunchAsksModeAndShowsTabs() {
        // No user is signed in, so the nickname dialog is expected first.
        start();
        assertNotNull(dialog());
        // Submitting an empty name must show a toast and leave the dialog open.
        tap(R.id.submit);
        assertEquals("Please input name", ShadowToast.getTextOfLatestToast());
        assertNotNull(dialog());

        ((EditText) dialog().findViewById(R.id.name)).setText("Bea");
        tap(R.id.submit);
        // Sign-up runs asynchronously; the wait ends once a user exists and the next dialog, the
        // mode choice, is showing.
        assertTrue(idleUntil(5000, () -> FirebaseAuth.getInstance().getCurrentUser() != null && dialog() != null));
        tap(R.id.advanced);
        assertFalse(App.easyMode);
        assertFalse(activity.getSharedPreferences("EASY", 0).getBoolean("FIRST_LAUNCH", true));
        assertTrue(page(0) instanceof MainFragment);

        // Tab i is expected to land on page (i + 1) % 4, so Market goes to 1, Leaderboard to 2,
        // News to 3 and Home wraps back to 0.
        int[] buttons = {R.id.market, R.id.leaderboard, R.id.news, R.id.main};
        String[] titles = {"Market", "Leaderboard", "CryptoCurrencyNews", "Home"};
        ViewPager pager = activity.findViewById(R.id.mPager);
        // Without the dismiss, tap() would look for the tab buttons inside the dialog's window.
        dialog().dismiss();
        for (int i = 0; i < buttons.length; i++) {
            tap(buttons[i]);
            assertEquals((i + 1) % 4, pager.getCurrentItem());
            assertEquals(titles[i], title());
        }
    }

    @Test
    public void settingsSwitchesModeAndKeepsIt() {
        signedIn(true);
        // With EASY true, page 0 is expected to be the easy-mode page.
        assertTrue(page(0) instanceof EasyActivity);
        tap(R.id.settings);
        tap(R.id.advanced);
        assertTrue(page(0) instanceof MainFragment);
        assertEquals("Home", title());
        assertFalse(activity.getSharedPreferences("EASY", 0).getBoolean("EASY", true));

        // A new activity must read the saved mode back from preferences.
        start();
        assertTrue(page(0) instanceof MainFragment);
        tap(R.id.settings);
        tap(R.id.easy);
        assertTrue(page(0) instanceof EasyActivity);
        assertTrue(activity.getSharedPreferences("EASY", 0).getBoolean("EASY", false));
    }

    @Test
    public void tutorialsStepThroughTheTabs() {
        // Both modes run in one test; each pass signs in anew and builds a new activity.
        for (boolean easy : new boolean[] {true, false}) {
            signedIn(easy);
            ViewPager pager = activity.findViewById(R.id.mPager);
            tap(R.id.info);
            Dialog tutorial = dialog();
            int furthest = 0;
            // Skip is pressed at most ten times, 1.5 s apart, and the furthest page is recorded;
            // the tutorial must reach page 3 and close within those presses.
            for (int i = 0; i < 10 && tutorial.isShowing(); i++) {
                find(tutorial.getWindow().getDecorView(), R.id.skip).performClick();
                idleFor(1500);
                furthest = Math.max(furthest, pager.getCurrentItem());
            }
            assertEquals(3, furthest);
            assertFalse(tutorial.isShowing());
        }
    }

    @Test
    public void backClosesAnOpenArticleThenLeaves() {
        signedIn(true);
        tap(R.id.news);
        View list = activity.findViewById(R.id.articles);
        // Articles load asynchronously, so the list is polled for up to 10 s.
        assertTrue(idleUntil(10000, () -> ((android.widget.ListView) list).getCount() > 0));
        ((android.widget.ListView) list).getAdapter().getView(0, null, (android.view.ViewGroup) list).performClick();
        idleFor(300);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webview_article).getVisibility());

        // The first back only closes the article and shows the list again; the second one finishes
        // the activity.
        activity.onBackPressed();
        idleFor(300);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
