// Stand-in for MoPub's MoPubLog (ad service, not served): writes to the Android log.
package com.mopub.common.logging;

import android.util.Log;

public class MoPubLog {

    private static final String TAG = "MoPub";

    public static void i(String message) {
        Log.i(TAG, message);
    }
}
