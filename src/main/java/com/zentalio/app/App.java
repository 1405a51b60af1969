/*
 * Sets up the app process at start: onCreate initializes the MoPub ad SDK with the banner unit id
 * from resources, then installs MultiDex and starts Branch. Once MoPub finishes initializing, the
 * listener asks its privacy manager whether a consent dialog is needed. If so, it loads the dialog
 * through ConsentDialogHandler, which shows it once loaded. The static flags are process-wide
 * settings read and written through the class itself.
 */
package com.zentalio.app;

import com.zentalio.R;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.PersonalInfoManager;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import io.branch.referral.Branch;

public class App extends MultiDexApplication {

    public static boolean analyticsEnabled = true;
    public static boolean easyMode = true;
    public static boolean liveBuyDisabled;

    @Override
    public void onCreate() {
        super.onCreate();
        initMoPub();
        MultiDex.install(this);
        Branch.getAutoInstance(this);
    }

    private void initMoPub() {
        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(getString(R.string.mo_pub_banner_unit_id))
                .build();
        MoPub.initializeSdk(this, sdkConfiguration, createConsentListener());
    }

    private SdkInitializationListener createConsentListener() {
        return () -> {
            PersonalInfoManager personalInformationManager = MoPub.getPersonalInformationManager();
            if (personalInformationManager.shouldShowConsentDialog()) {
                ConsentDialogHandler listener = new ConsentDialogHandler(App.this, personalInformationManager);
                personalInformationManager.loadConsentDialog(listener);
            }
        };
    }
}
