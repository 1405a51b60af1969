// Stand-in for MPAndroidChart (not served here): what every chart part has: on/off, text colour, offsets (dp).
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor = Color.BLACK;
    /**
     * Both offsets are fixed here with no setters; MPAndroidChart also starts them at 5 dp but
     * lets callers change them.
     */
    private final float xOffset = 5f;
    private final float yOffset = 5f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    /** Gap in dp between a part's labels and the chart beside them. */
    public float getXOffset() {
        return xOffset;
    }

    /** Gap in dp between a part's labels and the chart above or below them. */
    public float getYOffset() {
        return yOffset;
    }
}
