// Stand-in for MoPub's MoPubNativeAdPositioning (ad service, not served): server positioning, which here places no ads.
package com.mopub.nativeads;

public class MoPubNativeAdPositioning {

    public static class MoPubServerPositioning {
    }

    public static MoPubServerPositioning serverPositioning() {
        return new MoPubServerPositioning();
    }
}
