// Stand-in for MPAndroidChart (not served here): a horizontal line across the chart at one value of its axis.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LimitLine extends ComponentBase {
    private final float limit;
    private int lineColor = Color.rgb(237, 91, 91);
    private float lineWidth = 2f;

    public LimitLine(float limit) {
        this.limit = limit;
    }

    public float getLimit() {
        return limit;
    }

    public void setLineColor(int color) {
        lineColor = color;
    }

    public int getLineColor() {
        return lineColor;
    }

    /** In dp. */
    public void setLineWidth(float width) {
        // Taken as it is here; MPAndroidChart clamps the width to between 0.2 and 12 dp.
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }
}
