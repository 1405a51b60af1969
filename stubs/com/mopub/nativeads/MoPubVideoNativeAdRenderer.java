// Stand-in for MoPub's MoPubVideoNativeAdRenderer (ad service, not served): holds its media view binder.
package com.mopub.nativeads;

/**
 * Draws nothing, unlike MoPub's renderer.
 */
public class MoPubVideoNativeAdRenderer implements MoPubAdRenderer {

    final MediaViewBinder mediaViewBinder;

    public MoPubVideoNativeAdRenderer(MediaViewBinder mediaViewBinder) {
        this.mediaViewBinder = mediaViewBinder;
    }
}
