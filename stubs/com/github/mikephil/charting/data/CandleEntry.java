// Stand-in for MPAndroidChart (not served here): one candle (high, low, open, close) at an x position.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {
    private final float high;
    private final float low;
    private final float open;
    private final float close;

    /** data is a caller's tag; nothing here reads it, so it is not kept. */
    public CandleEntry(float x, float shadowH, float shadowL, float open, float close, Object data) {
        // MPAndroidChart passes the data tag on to Entry and keeps it; the y set here, the
        // shadow's midpoint, matches it.
        super(x, (shadowH + shadowL) / 2f);
        this.high = shadowH;
        this.low = shadowL;
        this.open = open;
        this.close = close;
    }

    public float getHigh() {
        return high;
    }

    public float getLow() {
        return low;
    }

    public float getOpen() {
        return open;
    }

    public float getClose() {
        return close;
    }
}
