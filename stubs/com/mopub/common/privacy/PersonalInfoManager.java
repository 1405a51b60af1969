// Stand-in for MoPub's PersonalInfoManager (ad service, not served): the consent dialog is wanted until it has been shown once in this process.
package com.mopub.common.privacy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PersonalInfoManager {

    private final Context context;
    private boolean loaded;
    private boolean shown;

    public PersonalInfoManager(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * MoPub's answer depends on whether GDPR applies and on the stored consent status; this one
     * depends only on showConsentDialog.
     */
    public boolean shouldShowConsentDialog() {
        return !shown;
    }

    /** Nothing is fetched: the dialog is ready at once and the listener hears so on the main looper. */
    public void loadConsentDialog(ConsentDialogListener consentDialogListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (consentDialogListener != null) {
                consentDialogListener.onConsentDialogLoaded();
            }
        });
    }

    /** Shows nothing on screen; records that the dialog was shown. False if it was not loaded first. */
    public boolean showConsentDialog() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        shown = true;
        return true;
    }
}
