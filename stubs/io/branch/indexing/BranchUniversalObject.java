// Stand-in for Branch's BranchUniversalObject (referral links and credits; its server can't be had): short links built locally.
package io.branch.indexing;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.branch.referral.Branch;
import io.branch.referral.util.LinkProperties;

import java.util.HashMap;
import java.util.Map;

public class BranchUniversalObject {

    private static final String LINK_DOMAIN = "https://link.example/";

    public enum CONTENT_INDEX_MODE {
        PUBLIC
    }

    private String canonicalIdentifier;
    private String title;
    private String description;
    private String imageUrl;
    private CONTENT_INDEX_MODE indexMode;
    private final Map<String, String> metadata = new HashMap<>();

    public BranchUniversalObject setCanonicalIdentifier(String canonicalIdentifier) {
        this.canonicalIdentifier = canonicalIdentifier;
        return this;
    }

    public BranchUniversalObject setTitle(String title) {
        this.title = title;
        return this;
    }

    public BranchUniversalObject setContentDescription(String description) {
        this.description = description;
        return this;
    }

    public BranchUniversalObject setContentImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public BranchUniversalObject setContentIndexingMode(CONTENT_INDEX_MODE indexMode) {
        this.indexMode = indexMode;
        return this;
    }

    public BranchUniversalObject addContentMetadata(String key, String value) {
        metadata.put(key, value);
        return this;
    }

    /**
     * Builds LINK_DOMAIN?id=canonical id&feature=feature&key=value... (each part URL-encoded) and hands it to the
     * callback on the main looper with no error.
     */
    public void generateShortUrl(Context context, LinkProperties linkProperties,
                                 Branch.BranchLinkCreateListener callback) {
        // Title, description, image, index mode and metadata never reach the link; the real call
        // sends them to Branch's server, which makes the short link and can return an error.
        StringBuilder url = new StringBuilder(LINK_DOMAIN).append('?');
        appendParam(url, "id", canonicalIdentifier);
        appendParam(url, "feature", linkProperties.getFeature());
        for (Map.Entry<String, String> param : linkProperties.getControlParams().entrySet()) {
            appendParam(url, param.getKey(), param.getValue());
        }
        String link = url.toString();
        new Handler(Looper.getMainLooper()).post(() -> callback.onLinkCreate(link, null));
    }

    private static void appendParam(StringBuilder url, String key, String value) {
        if (value == null) {
            return;
        }
        if (url.charAt(url.length() - 1) != '?') {
            url.append('&');
        }
        url.append(Uri.encode(key)).append('=').append(Uri.encode(value));
    }
}
