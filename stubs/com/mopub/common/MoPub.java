// Stand-in for the MoPub SDK entry point (ad service, not served): starting the SDK calls back on the main looper.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {

    private static PersonalInfoManager personalInfoManager;

    /**
     * The configuration is ignored here, while the real SDK starts from its ad unit id.
     */
    public static void initializeSdk(Context context, SdkConfiguration sdkConfiguration,
                                     SdkInitializationListener sdkInitializationListener) {
        Context app = context.getApplicationContext();
        if (personalInfoManager == null || personalInfoManager.getContext() != app) {
            personalInfoManager = new PersonalInfoManager(app);
        }
        if (sdkInitializationListener != null) {
            new Handler(Looper.getMainLooper()).post(sdkInitializationListener::onInitializationFinished);
        }
    }

    /** Null until initializeSdk has run. */
    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }
}
