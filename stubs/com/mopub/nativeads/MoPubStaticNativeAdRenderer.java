// Stand-in for MoPub's MoPubStaticNativeAdRenderer (ad service, not served): holds its view binder.
package com.mopub.nativeads;

/**
 * Draws nothing, unlike MoPub's renderer.
 */
public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer {

    final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
