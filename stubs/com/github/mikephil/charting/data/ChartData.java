// Stand-in for MPAndroidChart (not served here): the data sets one chart shows.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {
    private final List<T> dataSets = new ArrayList<>();

    @SafeVarargs
    public ChartData(T... dataSets) {
        this.dataSets.addAll(Arrays.asList(dataSets));
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public void addDataSet(T set) {
        dataSets.add(set);
    }

    public boolean removeDataSet(T set) {
        return dataSets.remove(set);
    }

    /** Nothing is cached: ranges are read from the entries when asked for. */
    public void notifyDataChanged() {
    }

    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (T set : getDataSets())
            for (int i = 0; i < set.getEntryCount(); i++)
                min = Math.min(min, set.getEntryForIndex(i).getX());
        return min;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (T set : getDataSets())
            for (int i = 0; i < set.getEntryCount(); i++)
                max = Math.max(max, set.getEntryForIndex(i).getX());
        return max;
    }

    /** Applies to the sets held now, not to sets added later. */
    public void setValueTextSize(float size) {
        for (T set : getDataSets())
            set.setValueTextSize(size);
    }

    /** Applies to the sets held now, not to sets added later. */
    public void setDrawValues(boolean enabled) {
        for (T set : getDataSets())
            set.setDrawValues(enabled);
    }
}
