/*
 * Resets and drives the Robolectric environment for the tests. prepare resets the shared
 * singletons and saved settings, idleUntil and idleFor run the main looper against real time, and
 * find looks up only views that are actually on screen.
 */
package com.zentalio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubserver.StandInServer;

/**
 * Shared by the tests and the start: runs the stand-in server (the hosts are routed to it by the
 * JVM flags in the pom), starts Firebase as its init provider would, and empties the stand-ins'
 * state between tests.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static Application prepare() {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The Firebase singletons are reset through reflection before initializeApp, so the next
        // getInstance builds a fresh object instead of reusing state from an earlier test.
        for (Class<?> c : new Class<?>[] {FirebaseAuth.class, FirebaseDatabase.class, FirebaseRemoteConfig.class}) {
            clearInstance(c);
        }
        FirebaseApp.initializeApp(app);
        for (String prefs : new String[] {"EASY", "RATE_US", "branch_referral"}) {
            // Clearing these files restores the defaults, such as easy mode and first launch for
            // "EASY". commit writes synchronously, so the cleared values hold before the app
            // starts.
            app.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().clear().commit();
        }
        return app;
    }

    /**
     * Nulls the static field named "instance". If that field is missing, the test fails with an
     * AssertionError rather than going on with stale state.
     */
    private static void clearInstance(Class<?> c) {
        try {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, for up to the given time. */
    public static boolean idleUntil(long timeoutMs, BooleanSupplier condition) {
        // The looper is idled at least once even with a timeout of 0. The condition is checked
        // before the deadline, so one last check happens after time runs out.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // The 20 ms pause gives work on other threads time to post its results to the
                // looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is set again so callers can still see it, and the wait ends
                // as if it had timed out.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    public static void idleFor(long ms) {
        // The condition is never true, so this always idles for the full time and returns false.
        idleUntil(ms, () -> false);
    }

    /** The first view below root with the given id that is on the screen, or null. */
    public static View find(View root, int id) {
        // A match needs the id, must be shown, and must have a non-empty visible area on screen.
        // The search is depth-first, a parent before its children, and children in index order.
        if (root.getId() == id && root.isShown() && root.getGlobalVisibleRect(new Rect())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
