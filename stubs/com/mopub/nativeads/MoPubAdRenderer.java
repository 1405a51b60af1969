// Stand-in for MoPub's MoPubAdRenderer (ad service, not served): what MoPubAdAdapter.registerAdRenderer takes.
package com.mopub.nativeads;

/**
 * No methods here; MoPub's creates and renders ad views.
 */
public interface MoPubAdRenderer {
}
