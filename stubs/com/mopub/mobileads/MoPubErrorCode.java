// Stand-in for MoPub's MoPubErrorCode (ad service, not served): the stand-in never fails, so no code is named.
package com.mopub.mobileads;

public enum MoPubErrorCode {
}
