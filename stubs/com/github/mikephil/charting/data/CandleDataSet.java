// Stand-in for MPAndroidChart (not served here): entries drawn as candles (a shadow from low to high and a body from open to close).
package com.github.mikephil.charting.data;

import android.graphics.Paint;

import java.util.List;

public class CandleDataSet extends DataSet<CandleEntry> {
    // A colour left unset (null) is the set's own colour.
    private Integer shadowColor;
    private Integer increasingColor;
    private Integer decreasingColor;
    private Integer neutralColor;
    private Paint.Style increasingPaintStyle = Paint.Style.STROKE;
    private Paint.Style decreasingPaintStyle = Paint.Style.FILL;
    private float barSpace = 0.1f;
    private float shadowWidth = 3f;
    private boolean showCandleBar = true;

    public CandleDataSet(List<CandleEntry> entries, String label) {
        super(entries, label);
    }

    public void setShadowColor(int color) {
        shadowColor = color;
    }

    public int getShadowColor() {
        return shadowColor != null ? shadowColor : getColor();
    }

    public void setIncreasingColor(int color) {
        increasingColor = color;
    }

    public int getIncreasingColor() {
        return increasingColor != null ? increasingColor : getColor();
    }

    public void setDecreasingColor(int color) {
        decreasingColor = color;
    }

    public int getDecreasingColor() {
        return decreasingColor != null ? decreasingColor : getColor();
    }

    public void setNeutralColor(int color) {
        neutralColor = color;
    }

    public int getNeutralColor() {
        return neutralColor != null ? neutralColor : getColor();
    }

    public void setIncreasingPaintStyle(Paint.Style style) {
        increasingPaintStyle = style;
    }

    public Paint.Style getIncreasingPaintStyle() {
        return increasingPaintStyle;
    }

    public void setDecreasingPaintStyle(Paint.Style style) {
        decreasingPaintStyle = style;
    }

    public Paint.Style getDecreasingPaintStyle() {
        return decreasingPaintStyle;
    }

    /** Space left on each side of a body, in x units (a body is 1 - 2 * space wide). */
    public void setBarSpace(float space) {
        // Stored unchecked here; MPAndroidChart clamps the space to between 0 and 0.45, so a body
        // never shrinks below 0.1 x units there.
        barSpace = space;
    }

    public float getBarSpace() {
        return barSpace;
    }

    /** In dp. */
    public void setShadowWidth(float width) {
        shadowWidth = width;
    }

    public float getShadowWidth() {
        return shadowWidth;
    }

    public void setShowCandleBar(boolean show) {
        showCandleBar = show;
    }

    public boolean getShowCandleBar() {
        return showCandleBar;
    }
}
