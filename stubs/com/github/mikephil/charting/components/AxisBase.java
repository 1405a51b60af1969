// Stand-in for MPAndroidChart (not served here): an axis's range (fixed by the caller or fitted to the data), labels and their formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private ValueFormatter valueFormatter = new ValueFormatter() {
    };
    private int labelCount = 6;
    private boolean forceLabels;
    // NaN: not fixed by the caller, fitted to the data.
    private float customMinimum = Float.NaN;
    private float customMaximum = Float.NaN;
    private float axisMinimum;
    private float axisMaximum;

    /** Share of the fitted range, in percent, added beyond each end not fixed by the caller. */
    protected abstract float getSpacePercent();

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** About count labels, at round steps. */
    public void setLabelCount(int count) {
        setLabelCount(count, false);
    }

    /** force: exactly count labels, evenly from the axis minimum to its maximum. */
    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, Math.min(25, count));
        forceLabels = force;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isForceLabelsEnabled() {
        return forceLabels;
    }

    public void setAxisMinimum(float min) {
        customMinimum = min;
    }

    public void setAxisMaximum(float max) {
        customMaximum = max;
    }

    /** Sets the range from the data's extremes, keeping the ends the caller fixed. */
    public void calculate(float dataMin, float dataMax) {
        float min = Float.isNaN(customMinimum) ? dataMin : customMinimum;
        float max = Float.isNaN(customMaximum) ? dataMax : customMaximum;
        if (min == max) {
            min -= 1;
            max += 1;
        }
        // One fixed percentage pads both ends here; MPAndroidChart's YAxis has setters for the
        // room above and below.
        float space = Math.abs(max - min) * getSpacePercent() / 100f;
        axisMinimum = Float.isNaN(customMinimum) ? min - space : min;
        axisMaximum = Float.isNaN(customMaximum) ? max + space : max;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }
}
