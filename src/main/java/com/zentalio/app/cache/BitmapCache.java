/*
 * Adapts Android's LruCache to Volley's ImageLoader.ImageCache, with the URL as key and the bitmap
 * as value.
 */
package com.zentalio.app.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Keeps the most recently used article images in memory, up to a fixed count.
 */
public class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapCache() {
        // sizeOf is not overridden, so each bitmap counts as 1 whatever its size: 20 are kept, and
        // adding a 21st evicts the least recently used one.
        super(20);
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
