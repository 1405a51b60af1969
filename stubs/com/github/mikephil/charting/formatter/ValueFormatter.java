// Stand-in for MPAndroidChart (not served here): turns axis and entry values into label text.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public abstract class ValueFormatter {

    /** Label for a value; without an override at most two decimals are shown. */
    public String getFormattedValue(float value) {
        // The library's default returns String.valueOf(value) instead, so 2 shows as 2.0.
        return new DecimalFormat("0.##").format(value);
    }
}
