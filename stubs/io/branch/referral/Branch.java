// Stand-in for Branch (referral links and credits; its server can't be had): referral credits kept on the device.
// Credits are an int under key "credits" in the SharedPreferences file "branch_referral" (MODE_PRIVATE). Nothing here
// adds to them: only a test writes that key. Listeners are called on the main looper.
package io.branch.referral;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class Branch {

    private static final String PREFS_NAME = "branch_referral";
    private static final String KEY_CREDITS = "credits";

    public interface BranchLinkCreateListener {
        void onLinkCreate(String url, BranchError error);
    }

    public interface BranchReferralStateChangedListener {
        void onStateChanged(boolean changed, BranchError error);
    }

    private static Branch instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // The count seen by the last loadRewards (or left by the last redeem) in this process.
    private int loadedCredits;

    private Branch(Context context) {
        this.context = context;
    }

    /**
     * Same as getInstance here; the real one also reads the Branch key from the app manifest.
     */
    public static synchronized Branch getAutoInstance(Context context) {
        return getInstance(context);
    }

    /** One instance per application context. */
    public static synchronized Branch getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new Branch(app);
        }
        return instance;
    }

    /** Reports whether the stored credit count differs from the one seen at the last load. */
    public void loadRewards(BranchReferralStateChangedListener callback) {
        // Read from SharedPreferences; real Branch fetches the balance from its server.
        int credits = getCredits();
        boolean changed = credits != loadedCredits;
        loadedCredits = credits;
        if (callback != null) {
            mainHandler.post(() -> callback.onStateChanged(changed, null));
        }
    }

    public int getCredits() {
        return prefs().getInt(KEY_CREDITS, 0);
    }

    /** Takes count credits off the stored balance, or reports an error when fewer are stored. */
    public void redeemRewards(int count, BranchReferralStateChangedListener callback) {
        // Stored locally only; real Branch sends the redemption to its server.
        int credits = getCredits();
        BranchError error = null;
        if (count < 0 || count > credits) {
            error = new BranchError("Cannot redeem " + count + " credits; " + credits + " available.");
        } else {
            credits -= count;
            prefs().edit().putInt(KEY_CREDITS, credits).apply();
            loadedCredits = credits;
        }
        if (callback != null) {
            BranchError result = error;
            mainHandler.post(() -> callback.onStateChanged(result == null, result));
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
