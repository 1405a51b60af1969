package com.zentalio.app;

import com.zentalio.R;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.PersonalInfoManager;

import d.l.a;

import io.branch.referral.c_2;

/**
 * Application entry point. onCreate runs once per process, before any activity, and starts MoPub
 * together with the other startup calls.
 */
public class App extends d.l.b {

    public static boolean analyticsEnabled = true;
    public static boolean crashReportingEnabled = true;

    @Override
    public void onCreate() {
        super.onCreate();
        initMoPub();
        a.c(this);
        c_2.a(this);
    }

    private void initMoPub() {
        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(getString(R.string.mo_pub_banner_unit_id))
                .build();
        MoPub.initializeSdk(this, sdkConfiguration, createConsentListener());
    }

    private SdkInitializationListener createConsentListener() {
        // Runs once MoPub has finished initializing. The consent dialog is loaded only when the
        // personal info manager reports that consent is needed.
        return () -> {
            PersonalInfoManager personalInformationManager = MoPub.getPersonalInformationManager();
            if (personalInformationManager.shouldShowConsentDialog()) {
                ConsentDialogHandler listener = new ConsentDialogHandler(App.this, personalInformationManager);
                personalInformationManager.loadConsentDialog(listener);
            }
        };
    }
}
