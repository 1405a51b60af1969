/*
 * A CombinedChart with a fixed look that every constructor applies after the superclass has built
 * the chart. It sets the background colour on both chart and grid, hides the legend and
 * description, turns off dragging, shows empty no-data text, and auto-scales the Y range. The X
 * labels are white at the bottom, and the right axis is the only Y axis shown.
 */
package com.zentalio.activities.shared;

import android.content.Context;
import android.util.AttributeSet;

import com.zentalio.R;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

public class CryptoGraph extends CombinedChart {
    public CryptoGraph(Context context) {
        super(context);
        configureChart();
    }

    private void configureChart(){
        setNoDataText("");
        setHardwareAccelerationEnabled(true);
        setGridBackgroundColor(getResources().getColor(R.color.background));
        setBackgroundColor(getResources().getColor(R.color.background));
        setDrawGridBackground(true);
        // Drops any data so the chart starts out empty.
        clear();

        // The Y range is recomputed from the entries currently in view rather than from all the
        // data.
        setAutoScaleMinMaxEnabled(true);
        getLegend().setEnabled(false);
        getDescription().setEnabled(false);
        setDragEnabled(false);

        XAxis xl = getXAxis();
        xl.setTextColor(getResources().getColor(R.color.white));
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis rightAxis = getAxisRight();
        rightAxis.setEnabled(true);
        rightAxis.setTextColor(getResources().getColor(R.color.white));
        // The true flag forces exactly ten labels, spread evenly between the axis minimum and
        // maximum.
        rightAxis.setLabelCount(10,true);

        YAxis leftAxis = getAxisLeft();
        leftAxis.setEnabled(false);
    }

    public CryptoGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureChart();
    }

    public CryptoGraph(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureChart();
    }
}
