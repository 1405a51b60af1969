// Stand-in for MPAndroidChart (not served here): a chart view that draws its line and candle sets, limit lines and axis labels plainly on a Canvas; no touch gestures.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public class CombinedChart extends View {
    // Values are written next to the points only while fewer entries than this are in view.
    private static final int MAX_VISIBLE_VALUES = 100;
    private static final float LINE_WIDTH_DP = 2.5f;
    private static final float LABEL_TEXT_DP = 10f;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();

    private CombinedData data;
    private String noDataText = "No chart data available.";
    private int gridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean drawGridBackground;
    private boolean autoScaleMinMax;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    // Lowest x asked for by moveViewToX; NaN: the view starts at the axis minimum.
    private float viewX = Float.NaN;
    // Share of the visible x range drawn so far by animateX.
    private float phaseX = 1f;
    // Visible x window of the draw in progress.
    private float lowX;
    private float highX;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(CombinedData data) {
        this.data = data;
        invalidate();
    }

    /** Drops the data; the chart shows the no-data text until data is set again. */
    public void clear() {
        data = null;
        invalidate();
    }

    /** Nothing is cached: every draw reads the data afresh. */
    public void notifyDataSetChanged() {
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setHardwareAccelerationEnabled(boolean enabled) {
        setLayerType(enabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_SOFTWARE, null);
    }

    /** On: each y axis not fixed by the caller fits the entries in view rather than all entries. */
    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        autoScaleMinMax = enabled;
    }

    /** At most this many x units are in view at once. */
    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
    }

    /** Puts x at the left edge of the view, as far as the data reaches. */
    public void moveViewToX(float x) {
        viewX = x;
        invalidate();
    }

    // This stand-in has no touch gestures: the chart neither drags nor zooms, whatever these ask.
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    /** Draws the chart from left to right over the given time. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseX = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /** The chart as shown now, background included. */
    public Bitmap getChartBitmap() {
        // Unlike MPAndroidChart, which draws into an RGB_565 bitmap that it first fills with the
        // background drawable or else with white, this stub draws the view as it is into
        // ARGB_8888, so with no background set the bitmap stays transparent wherever nothing is
        // drawn.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        // Data whose sets hold no entries also shows the no-data text here; MPAndroidChart shows
        // that text only when the data is null, and otherwise draws the empty chart.
        if (!hasEntries()) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(12 * dp);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }

        // The x window: the axis range, narrowed to the visible range from viewX on.
        xAxis.calculate(data.getXMin(), data.getXMax());
        float width = Math.min(visibleXRangeMaximum, xAxis.getAxisMaximum() - xAxis.getAxisMinimum());
        lowX = Float.isNaN(viewX) ? xAxis.getAxisMinimum()
                : Math.max(xAxis.getAxisMinimum(), Math.min(viewX, xAxis.getAxisMaximum() - width));
        highX = lowX + width;
        fitY(axisLeft);
        fitY(axisRight);

        // The content rect leaves room for the labels of the enabled axes.
        paint.setTextSize(LABEL_TEXT_DP * dp);
        float textHeight = paint.descent() - paint.ascent();
        float[] xLabels = labelValues(xAxis, lowX, highX);
        float[] leftLabels = labelValues(axisLeft, axisLeft.getAxisMinimum(), axisLeft.getAxisMaximum());
        float[] rightLabels = labelValues(axisRight, axisRight.getAxisMinimum(), axisRight.getAxisMaximum());
        float left = 5 * dp;
        float right = getWidth() - 5 * dp;
        float top = textHeight / 2;
        float bottom = getHeight() - textHeight / 2;
        if (axisLeft.isEnabled())
            left += widest(axisLeft, leftLabels) + axisLeft.getXOffset() * dp;
        if (axisRight.isEnabled())
            right -= widest(axisRight, rightLabels) + axisRight.getXOffset() * dp;
        if (xAxis.isEnabled()) {
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM)
                bottom -= textHeight + xAxis.getYOffset() * dp;
            else
                top += textHeight + xAxis.getYOffset() * dp;
        }
        content.set(left, top, right, bottom);

        if (drawGridBackground) {
            paint.setColor(gridBackgroundColor);
            canvas.drawRect(content, paint);
        }

        // This stub draws no grid lines and no axis lines, though MPAndroidChart draws both by
        // default for every enabled axis.
        canvas.save();
        canvas.clipRect(content);
        // Sets are drawn in the order the data lists them; MPAndroidChart's CombinedChart draws by
        // kind instead, by default lines before candles, so there candles cover lines whatever
        // their order in the data.
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            if (set instanceof CandleDataSet)
                drawCandles(canvas, (CandleDataSet) set, dp);
            else
                drawLine(canvas, set, dp);
        }
        paint.setStyle(Paint.Style.STROKE);
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            for (LimitLine line : axis.getLimitLines()) {
                paint.setColor(line.getLineColor());
                paint.setStrokeWidth(line.getLineWidth() * dp);
                float y = py(axis, line.getLimit());
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
        }
        canvas.restore();

        for (DataSet<? extends Entry> set : data.getDataSets())
            drawValuesAndIcons(canvas, set, dp);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(LABEL_TEXT_DP * dp);
        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextAlign(Paint.Align.CENTER);
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM
                    ? content.bottom + xAxis.getYOffset() * dp - paint.ascent()
                    : content.top - xAxis.getYOffset() * dp - paint.descent();
            for (float value : xLabels)
                canvas.drawText(xAxis.getValueFormatter().getFormattedValue(value), px(value), y, paint);
        }
        drawYLabels(canvas, axisLeft, leftLabels, Paint.Align.RIGHT, content.left - axisLeft.getXOffset() * dp);
        drawYLabels(canvas, axisRight, rightLabels, Paint.Align.LEFT, content.right + axisRight.getXOffset() * dp);
    }

    private boolean hasEntries() {
        if (data == null)
            return false;
        for (DataSet<? extends Entry> set : data.getDataSets())
            if (set.getEntryCount() > 0)
                return true;
        return false;
    }

    // Fits the axis to the entries of the sets drawn against it (or, if none is, of all sets):
    // those in view when auto scaling is on, else all of them.
    private void fitY(YAxis axis) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (int pass = 0; pass < 2 && min > max; pass++) {
            for (DataSet<? extends Entry> set : data.getDataSets()) {
                if (pass == 0 && set.getAxisDependency() != axis.getAxisDependency())
                    continue;
                for (int i = 0; i < set.getEntryCount(); i++) {
                    Entry e = set.getEntryForIndex(i);
                    if (autoScaleMinMax && (e.getX() < lowX || e.getX() > highX))
                        continue;
                    min = Math.min(min, e instanceof CandleEntry ? ((CandleEntry) e).getLow() : e.getY());
                    max = Math.max(max, e instanceof CandleEntry ? ((CandleEntry) e).getHigh() : e.getY());
                }
            }
        }
        if (min > max)
            min = max = 0;
        axis.calculate(min, max);
    }

    // Forced: exactly labelCount values from min to max. Otherwise the multiples of a round step
    // (1, 2 or 5 times a power of ten) that give about labelCount values.
    private static float[] labelValues(AxisBase axis, float min, float max) {
        int count = axis.getLabelCount();
        if (axis.isForceLabelsEnabled()) {
            float[] values = new float[count];
            for (int i = 0; i < count; i++)
                values[i] = min + i * (max - min) / (count - 1);
            return values;
        }
        double raw = (max - min) / count;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        // This 1, 2 or 5 step differs from MPAndroidChart, which rounds the raw step to one
        // significant digit and raises it to the next power of ten only when that digit is above
        // 5: a raw step of 3.4 gives 3 there but 5 here.
        double step = raw <= magnitude ? magnitude : raw <= 2 * magnitude ? 2 * magnitude
                : raw <= 5 * magnitude ? 5 * magnitude : 10 * magnitude;
        double first = Math.ceil(min / step) * step;
        int n = (int) Math.floor((max - first) / step + 1e-6) + 1;
        float[] values = new float[Math.max(n, 0)];
        for (int i = 0; i < values.length; i++)
            values[i] = (float) (first + i * step);
        return values;
    }

    private float widest(AxisBase axis, float[] values) {
        float widest = 0;
        for (float value : values)
            widest = Math.max(widest, paint.measureText(axis.getValueFormatter().getFormattedValue(value)));
        return widest;
    }

    private void drawYLabels(Canvas canvas, YAxis axis, float[] values, Paint.Align align, float x) {
        if (!axis.isEnabled())
            return;
        paint.setColor(axis.getTextColor());
        paint.setTextAlign(align);
        float centre = -(paint.ascent() + paint.descent()) / 2;
        for (float value : values)
            canvas.drawText(axis.getValueFormatter().getFormattedValue(value), x, py(axis, value) + centre, paint);
    }

    private float px(float x) {
        return content.left + (x - lowX) / (highX - lowX) * content.width();
    }

    private float py(YAxis axis, float y) {
        return content.bottom
                - (y - axis.getAxisMinimum()) / (axis.getAxisMaximum() - axis.getAxisMinimum()) * content.height();
    }

    private YAxis axisOf(DataSet<? extends Entry> set) {
        return set.getAxisDependency() == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
    }

    // In the visible window and already reached by animateX.
    private boolean shown(Entry e) {
        return e.getX() >= lowX && e.getX() <= lowX + (highX - lowX) * phaseX;
    }

    /**
     * Only the polyline is drawn, with no circles at the points and no fill, where an
     * MPAndroidChart LineDataSet draws a circle at each point by default.
     */
    private void drawLine(Canvas canvas, DataSet<? extends Entry> set, float dp) {
        YAxis axis = axisOf(set);
        Path path = new Path();
        boolean first = true;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() > lowX + (highX - lowX) * phaseX)
                continue;
            if (first)
                path.moveTo(px(e.getX()), py(axis, e.getY()));
            else
                path.lineTo(px(e.getX()), py(axis, e.getY()));
            first = false;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(LINE_WIDTH_DP * dp);
        paint.setColor(set.getColor());
        canvas.drawPath(path, paint);
    }

    // Each candle: a shadow from low to high, and a body from open to close coloured by direction
    // (close above open: increasing; below: decreasing; equal: a neutral line).
    private void drawCandles(Canvas canvas, CandleDataSet set, float dp) {
        YAxis axis = axisOf(set);
        for (int i = 0; i < set.getEntryCount(); i++) {
            CandleEntry e = set.getEntryForIndex(i);
            if (!shown(e))
                continue;
            float x = px(e.getX());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getShadowWidth() * dp);
            paint.setColor(set.getShadowColor());
            canvas.drawLine(x, py(axis, e.getHigh()), x, py(axis, e.getLow()), paint);
            if (!set.getShowCandleBar())
                continue;
            float bodyLeft = px(e.getX() - 0.5f + set.getBarSpace());
            float bodyRight = px(e.getX() + 0.5f - set.getBarSpace());
            float open = py(axis, e.getOpen());
            float close = py(axis, e.getClose());
            if (e.getClose() == e.getOpen()) {
                paint.setColor(set.getNeutralColor());
                canvas.drawLine(bodyLeft, open, bodyRight, open, paint);
                continue;
            }
            boolean increasing = e.getClose() > e.getOpen();
            paint.setColor(increasing ? set.getIncreasingColor() : set.getDecreasingColor());
            paint.setStyle(increasing ? set.getIncreasingPaintStyle() : set.getDecreasingPaintStyle());
            canvas.drawRect(bodyLeft, Math.min(open, close), bodyRight, Math.max(open, close), paint);
        }
    }

    // Values go just above each point (a candle's high); icons are centred on the point.
    private void drawValuesAndIcons(Canvas canvas, DataSet<? extends Entry> set, float dp) {
        YAxis axis = axisOf(set);
        int inView = 0;
        for (int i = 0; i < set.getEntryCount(); i++)
            if (shown(set.getEntryForIndex(i)))
                inView++;
        boolean values = set.isDrawValuesEnabled() && inView < MAX_VISIBLE_VALUES;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(set.getValueTextSize() * dp);
        paint.setColor(set.getValueTextColor());
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (!shown(e))
                continue;
            float value = e instanceof CandleEntry ? ((CandleEntry) e).getHigh() : e.getY();
            float x = px(e.getX());
            float y = py(axis, value);
            if (values)
                canvas.drawText(set.getValueFormatter().getFormattedValue(value), x, y - 5 * dp, paint);
            Drawable icon = e.getIcon();
            if (set.isDrawIconsEnabled() && icon != null) {
                int w = icon.getIntrinsicWidth() / 2;
                int h = icon.getIntrinsicHeight() / 2;
                icon.setBounds((int) x - w, (int) y - h, (int) x + w, (int) y + h);
                icon.draw(canvas);
            }
        }
    }
}
