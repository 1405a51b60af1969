// Stand-in for MPAndroidChart (not served here): a chart's line data and candle data together.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class CombinedData extends ChartData<DataSet<? extends Entry>> {
    /**
     * This stub holds only line and candle data; the library's CombinedData also holds bar,
     * scatter and bubble data.
     */
    private LineData lineData;
    private CandleData candleData;

    public void setData(LineData data) {
        lineData = data;
    }

    public void setData(CandleData data) {
        candleData = data;
    }

    public LineData getLineData() {
        return lineData;
    }

    public CandleData getCandleData() {
        return candleData;
    }

    /** The sets added here directly, then the line sets, then the candle sets. */
    @Override
    public List<DataSet<? extends Entry>> getDataSets() {
        List<DataSet<? extends Entry>> all = new ArrayList<>(super.getDataSets());
        if (lineData != null)
            all.addAll(lineData.getDataSets());
        if (candleData != null)
            all.addAll(candleData.getDataSets());
        return all;
    }

    /** Takes the set out of whichever data holds it; false if none does (or set is null). */
    @Override
    public boolean removeDataSet(DataSet<? extends Entry> set) {
        return super.removeDataSet(set)
                || (lineData != null && lineData.getDataSets().remove(set))
                || (candleData != null && candleData.getDataSets().remove(set));
    }
}
