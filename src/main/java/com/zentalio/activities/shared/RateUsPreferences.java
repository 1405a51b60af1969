/*
 * Decides when to prompt for a rating, using SharedPreferences. An integer counter under RATE_US
 * is raised by callers, and a SHOW_RATE_US flag, once true, stops the prompt for good.
 * shouldShowRateUs is true only while the flag is unset and the counter is above the given count.
 */
package com.zentalio.activities.shared;

import android.content.SharedPreferences;

public class RateUsPreferences {
    private SharedPreferences preferences;

    public RateUsPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public void setRateUsThreshold(long startWithValue){
        // Seeds the counter three below the given value, cast to int; for example, 10 stores 7.
        preferences.edit().putInt("RATE_US", (int)((startWithValue)-3)).apply();
    }

    public boolean shouldShowRateUs(long incrementsBeforeShowing){
        // With no counter stored yet, the read gives 0, so any non-negative argument keeps the
        // prompt hidden.
        return !preferences.getBoolean("SHOW_RATE_US", false) &&
                preferences.getInt("RATE_US",0) > incrementsBeforeShowing;
    }

    public void markRateUsShown(){
        preferences.edit().putBoolean("SHOW_RATE_US", true).apply();
    }

    public void incrementRateUsCounter(){
        preferences.edit().putInt("RATE_US",preferences.getInt("RATE_US",0)+1).apply();
    }

    /**
     * Has the same effect as markRateUsShown: the prompt is not offered again.
     */
    public void dismissRateUs(){
        preferences.edit().putBoolean("SHOW_RATE_US", true).apply();
    }

}
