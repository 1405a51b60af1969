// Stand-in for MoPub's AdMob adapter renderer GooglePlayServicesAdRenderer (ad service, not served): holds its media view binder.
package com.mopub.nativeads;

/**
 * Draws nothing, unlike the real renderer.
 */
public class GooglePlayServicesAdRenderer implements MoPubAdRenderer {

    final MediaViewBinder mediaViewBinder;

    public GooglePlayServicesAdRenderer(MediaViewBinder mediaViewBinder) {
        this.mediaViewBinder = mediaViewBinder;
    }
}
