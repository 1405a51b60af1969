/*
 * Shows MoPub's consent dialog as soon as it finishes loading; if loading fails, the failure is
 * only logged and no dialog appears.
 */
package com.zentalio.app;

import com.mopub.common.logging.MoPubLog;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;

class ConsentDialogHandler implements ConsentDialogListener {
    /**
     * The same manager that started loading the dialog, used again to show it.
     */
    final PersonalInfoManager personalInfoManager;

    ConsentDialogHandler(App app, PersonalInfoManager personalInfoManager) {
        this.personalInfoManager = personalInfoManager;
    }

    @Override
    public void onConsentDialogLoaded() {
        personalInfoManager.showConsentDialog();
    }

    @Override
    public void onConsentDialogLoadFailed(MoPubErrorCode moPubErrorCode) {
        MoPubLog.i("Consent dialog failed to load.");
    }
}
