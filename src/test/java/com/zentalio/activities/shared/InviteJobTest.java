/*
 * Drives the invite and referral-credit flows through the real home screen under Robolectric. It
 * uses the EasyModeJobsTest helpers and its shared static activity. Credits are seeded into the
 * "branch_referral" preferences before the app opens. redeem then expects the reward dialog to
 * appear and to pay out once. share checks the ACTION_SEND intent that the shadow application
 * records. Each test seeds credits, signs in, opens, redeems and shares, in that order.
 */
package com.zentalio.activities.shared;

import static com.zentalio.AppTestSupport.find;
import static com.zentalio.AppTestSupport.idleUntil;
import static com.zentalio.activities.easy.EasyModeJobsTest.activity;
import static com.zentalio.activities.easy.EasyModeJobsTest.money;
import static com.zentalio.activities.easy.EasyModeJobsTest.open;
import static com.zentalio.activities.easy.EasyModeJobsTest.signIn;
import static com.zentalio.activities.easy.EasyModeJobsTest.tap;
import static com.zentalio.activities.easy.EasyModeJobsTest.uid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.zentalio.AppTestSupport;
import com.zentalio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Inviting friends (a share link) and redeeming referral credits, in Easy and Hard mode. */
@RunWith(RobolectricTestRunner.class)
public class InviteJobTest {

    /**
     * Holds the preferences the app reads credits from; setUp reopens them after prepare for each
     * test.
     */
    private SharedPreferences referral;

    @Before
    public void setUp() {
        AppTestSupport.prepare();
        referral = RuntimeEnvironment.getApplication().getSharedPreferences("branch_referral", 0);
    }

    /** The showing dialog that holds the given view, or null. */
    private static Dialog dialogWith(int id) {
        // ShadowDialog keeps every dialog ever shown, dismissed ones too, so isShowing picks out
        // the one on screen.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(id) != null) return d;
        return null;
    }

    private static Intent started() {
        // getNextStartedActivity consumes what it returns, so each call yields the next intent,
        // and null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Credits show the reward dialog; Redeem adds them to the balance once and closes it. */
    private void redeem(int credits) {
        // The reward dialog appears asynchronously, so the wait is bounded at ten seconds.
        assertTrue(idleUntil(10_000, () -> dialogWith(R.id.redeem) != null));
        Dialog reward = dialogWith(R.id.redeem);
        assertEquals("Congratulations! You received " + credits + "$!",
                ((TextView) reward.findViewById(R.id.congrats)).getText().toString());
        tap(reward.findViewById(R.id.redeem));
        // A second tap must not pay again: for 300 credits the balance is 10,000 + 300 = 10,300,
        // not 10,600.
        tap(reward.findViewById(R.id.redeem));
        assertFalse(reward.isShowing());
        assertEquals(10_000 + credits, money(), 0);
        // The -1 default tells a missing key apart from the expected reset to 0.
        assertEquals(0, referral.getInt("credits", -1));
    }

    /** Invite, then Share: a text with the user's link goes to the share sheet. */
    private Dialog share() {
        tap(find(activity.getWindow().getDecorView(), R.id.invite));
        Dialog invite = dialogWith(R.id.share_link);
        tap(invite.findViewById(R.id.share_link));
        // Tapping share must start the share intent straight away, with no idling in between.
        Intent send = started();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Check out this app: https://"));
        // The user id appears with its slash percent-encoded, as "user%2F" followed by uid.
        assertTrue(text, text.contains("id=user%2F" + uid) && text.contains("feature=sharing"));
        return invite;
    }

    @Test
    public void easyRedeemsCreditsAndSharesTheInviteLink() {
        referral.edit().putInt("credits", 300).commit();
        signIn(true);
        open();
        redeem(300);

        tap(find(activity.getWindow().getDecorView(), R.id.invite));
        // Closing the invite dialog with x must dismiss it without starting any activity.
        tap(dialogWith(R.id.share_link).findViewById(R.id.x));
        assertNull(dialogWith(R.id.share_link));
        assertNull(started());
        // share returns the invite dialog, which sending the link must also close.
        assertFalse(share().isShowing());
    }

    @Test
    public void hardRedeemsCreditsAndSharesTheInviteLink() {
        referral.edit().putInt("credits", 250).commit();
        signIn(false);
        open();
        redeem(250);
        // Hard mode goes through the same redeem and share checks with a different credit amount.
        assertFalse(share().isShowing());
    }
}
