/*
 * Shows one wallet holding as a list row: symbol, amount, a coloured price with unrealised profit
 * or loss, a coin icon and a chart of recent prices. showItem drives it all: it trims trailing
 * zero prices, fills the text views, rebuilds the chart as candles or a line, adds limit lines for
 * the item's levels and fits the right axis. The chart fields are replaced on each showItem call,
 * so the row shows only the latest item. Sell and auto clicks are exposed as streams for the
 * owner.
 */
package com.zentalio.app.network.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zentalio.R;
import com.zentalio.activities.market.model.PricePoint;
import com.zentalio.app.format.NumberUtil;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import com.jakewharton.rxbinding2.view.RxView;
import io.reactivex.Observable;


import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WalletListView extends FrameLayout {
    TextView name;
    ImageView icon;
    TextView amount;
    Button sell;
    Button auto;
    CombinedChart graph;
    TextView priceGraph;

    /**
     * The latest nonzero price, or the first price if every price is zero; set by showItem.
     */
    double currentPrice;
    private Entry[] lineEntries;


    /**
     * Number of prices after trimming; the x window and labels count from it.
     */
    private int pointCount = 0;
    private LineDataSet lineDataSet;
    private CombinedData combinedData;
    private CandleDataSet candleDataSet;
    private CandleEntry[] candleEntries;

    public WalletListView(Context context) {
        super(context);
        inflate(context, R.layout.list_item_wallet, this);
        ButterKnife.bind(this);
        setOnClickListener(v -> {

        });
    }

    /**
     * Clears the chart and fixes the x window to the last six indices: with 20 points it spans 14
     * to 19. Y labels go on the right axis in left-to-right layouts and on the left otherwise.
     */
    private void setUpGraph() {

        graph.clear();

        graph.getXAxis().setAxisMinimum(pointCount - 6);
        graph.getXAxis().setAxisMaximum(pointCount - 1);
        graph.setAutoScaleMinMaxEnabled(true);

        graph.getLegend().setEnabled(false);
        graph.getDescription().setEnabled(false);
        graph.setDragEnabled(false);
        graph.getXAxis().setTextColor(getResources().getColor(R.color.white));

        graph.getXAxis().setValueFormatter(getXValueFormatter());
        graph.getXAxis().setLabelCount(6, true);

        if (getLayoutDirection() == LAYOUT_DIRECTION_LTR) {
            graph.getAxisRight().setEnabled(true);
            graph.getAxisLeft().setEnabled(false);
            graph.getAxisRight().setValueFormatter(getYValueFormatter());
            graph.getAxisRight().setTextColor(getResources().getColor(R.color.white));
            graph.getAxisRight().setLabelCount(10, true);

        } else {
            graph.getAxisRight().setEnabled(false);
            graph.getAxisLeft().setEnabled(true);
            graph.getAxisLeft().setValueFormatter(getYValueFormatter());
            graph.getAxisLeft().setTextColor(getResources().getColor(R.color.white));
            graph.getAxisLeft().setLabelCount(10, true);
        }

        graph.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);


        graph.setPinchZoom(false);
        graph.setScaleEnabled(false);
        graph.setDragEnabled(true);
    }

    private ValueFormatter getXValueFormatter() {
        return new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {

                // The last index reads as the now string, indices below 7 as minutes (7 minus the
                // index) and others as seconds in steps of 5. With 20 points, 19 shows now, 14
                // shows -25.0s since the value is a float, and 3 shows -4m.
                if (pointCount - 1 - value == 0)
                    return getResources().getString(R.string.now);

                if (value < 7)
                    return "-" + (int) (7 - value) + "m ";
                else
                    return "-" + (pointCount - 1 - value) * 5 + "s ";


            }

        };
    }

    private ValueFormatter getYValueFormatter() {
        return new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Up to two decimals in the device locale, then a dollar sign.
                NumberFormat numberFormat = new DecimalFormat();
                numberFormat.setMaximumFractionDigits(2);
                return numberFormat.format(value) + "$ ";
            }
        };
    }

    private void setUpCandles(CombinedData data) {

        // Reads candleEntries, so showItem fills that array before calling this.
        candleDataSet = createCandleDataSet(candleEntries);

        data.setData(new CandleData(candleDataSet));
        graph.setData(data);
        data.notifyDataChanged();
    }

    private void setUpLines(CombinedData data) {

        // Reads lineEntries, so showItem fills that array before calling this.
        ArrayList<Entry> entries = new ArrayList<>(Arrays.asList(lineEntries));
        lineDataSet = new LineDataSet(entries, "Lines");


        lineDataSet.setValueTextColor(getResources().getColor(R.color.white));
        // Tied to the right axis, which carries the fitted range and the limit lines.
        lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        lineDataSet.setDrawValues(false);

        data.setData(new LineData(lineDataSet));
        data.notifyDataChanged();
        graph.setData(data);
    }


    /**
     * Emits each click of the sell button; the row itself adds no handler.
     */
    public Observable<Object> sellEvents() {
        return RxView.clicks(sell);
    }

    public void showItem(Crypto crypto, WalletItem walletItem, String type) {
        name.setText(walletItem.cryptoSymbol.toUpperCase());
        amount.setText(NumberUtil.format(walletItem.amount, 6));


        // This is the Crypto's own list, so the trimming below also removes entries from that
        // object.
        List<PricePoint> latestInfo = crypto.getPrices();


        // drop trailing zero prices
        int iter = latestInfo.size() - 1;
        // An empty list makes get throw IndexOutOfBoundsException. The first entry stays, even if
        // its price is zero.
        currentPrice = latestInfo.get(iter).price;

        // Prices 5, 6, 0, 0 end with currentPrice 6 and a list of 5, 6.
        while (currentPrice == 0 && iter > 0) {
            latestInfo.remove(iter);
            iter--;
            currentPrice = latestInfo.get(iter).price;
        }

        // Amount 2 bought at 100 gives +20$ at a price of 110 and -20$ at 90, the minus coming
        // from the formatter.
        double unrealisedProfit = (walletItem.amount * currentPrice) - (walletItem.amount * walletItem.startValue);


        String unrealisedProfitS;
        if (unrealisedProfit > 0)
            unrealisedProfitS = "+" + NumberUtil.format(unrealisedProfit, 2) + "$";
        else
            unrealisedProfitS = NumberUtil.format(unrealisedProfit, 2) + "$";


        // A price equal to the purchase price counts as profit and is green.
        if (currentPrice >= walletItem.startValue) {
            priceGraph.setTextColor(getResources().getColor(R.color.green));
            priceGraph.setText(NumberUtil.format(currentPrice, 3) + "$\n" + "Unrealised profit: " + unrealisedProfitS);
        } else {
            priceGraph.setTextColor(getResources().getColor(R.color.red));
            priceGraph.setText(NumberUtil.format(currentPrice, 3) + "$\n" + "Unrealised loss: " + unrealisedProfitS);
        }

        Resources res = getResources();
        // The drawable is looked up by the lowercased coin name, and getIdentifier gives 0 for an
        // unknown name, so a drawable must exist for each coin shown.
        int resID = getResources().getIdentifier("drawable/" + crypto.cryptoCoincap.coinName.toLowerCase(), null, getContext().getPackageName());
        icon.setImageDrawable(res.getDrawable(resID));


        // Set before setUpGraph, which sizes the x window and labels from it.
        pointCount = latestInfo.size();

        setUpGraph();

        lineEntries = new Entry[pointCount];
        // getPrices returns the same trimmed list, so both arrays have pointCount slots.
        candleEntries = new CandleEntry[crypto.getPrices().size()];


        float closePrice;

        for (int i = 0; i < latestInfo.size(); i++) {
            closePrice = (float) latestInfo.get(i).price;
            lineEntries[i] = new Entry(i, (float) latestInfo.get(i).price);

            if (i > 0) {
                // each candle opens at the previous price and closes at the current one
                float openPrice = (float) crypto.getPrices().get(i - 1).price;
                // The shadow spans the open and close, so the wick equals the body: 100 to 104
                // gives high 104 and low 100.
                float max = (openPrice >= closePrice) ? openPrice : closePrice;
                float min = (openPrice < closePrice) ? openPrice : closePrice;

                candleEntries[i] = new CandleEntry(i, max, min, (float) crypto.getPrices().get(i - 1).price, closePrice, closePrice);
            } else {
                // The first point has no previous price, so its candle is flat at its own price.
                candleEntries[i] = new CandleEntry(i, closePrice, closePrice, closePrice, closePrice, closePrice);
            }
        }

        combinedData = new CombinedData();
        // Value labels are hidden, so only the axes and the line or candles are drawn.
        combinedData.setValueTextSize(0);
        combinedData.setDrawValues(false);


        // Any other type draws a line; type must not be null.
        if (type.equals("candles")) {
            setUpCandles(combinedData);
        } else {
            setUpLines(combinedData);
        }

        graph.setData(combinedData);

        // Removes levels left from an earlier showItem call before adding the current ones.
        graph.getAxisRight().removeAllLimitLines();
        if (walletItem.takeProfit != 0)
            addLimitLine(new PricePoint(walletItem.takeProfit, 0L), getResources().getColor(R.color.takeProfitColor));


        if (walletItem.stopLoss != 0)
            addLimitLine(new PricePoint(walletItem.stopLoss, 0L), getResources().getColor(R.color.stopLossColor));


        updateAxisRange(latestInfo, walletItem.takeProfit, walletItem.stopLoss);
        graph.invalidate();
        graph.notifyDataSetChanged();

    }

    // fits the axis to the prices and the take-profit and stop-loss levels, with a 10% margin
    private void updateAxisRange(List<PricePoint> latestInfo, double takeProfit, double stopLoss) {


        // Starts from the first price; showItem has already read from this list, so it is not
        // empty here.
        double min = latestInfo.get(0).price;
        double max = latestInfo.get(0).price;


        for (int i = 1; i < latestInfo.size(); i++) {
            if (latestInfo.get(i).price < min) {
                min = latestInfo.get(i).price;
            }
            if (latestInfo.get(i).price > max) {
                max = latestInfo.get(i).price;
            }

        }

        // No zero check is needed, since an unset take-profit of 0 never exceeds a positive max.
        if (takeProfit > max)
            max = takeProfit;


        // The zero check keeps an unset stop-loss from pulling the minimum down to 0.
        if ((stopLoss != 0) && (stopLoss < min))
            min = stopLoss;

        // Prices 90 to 110 with take-profit 120 and stop-loss 80 span 40, so the margin is about 4
        // and the axis runs from about 76 to 124. Equal prices with no levels give a zero margin
        // and equal bounds.
        double range10 = (max - min) * 0.1f;

        graph.getAxisRight().setAxisMaximum((float) (max + range10));
        graph.getAxisRight().setAxisMinimum((float) (min - range10));
    }


    /**
     * Falling candles are red, rising ones green, candles whose open equals close blue (as the
     * first one always is), and wicks white.
     */
    private CandleDataSet createCandleDataSet(CandleEntry[] entries) {
        ArrayList<CandleEntry> entrys = new ArrayList<>(Arrays.asList(entries));


        CandleDataSet dataSet = new CandleDataSet(entrys, "candles");
        dataSet.setColor(Color.rgb(80, 80, 0));
        dataSet.setShadowColor(getResources().getColor(R.color.white));
        dataSet.setBarSpace(0.3f);
        dataSet.setShadowWidth(2f);
        dataSet.setShowCandleBar(true);
        dataSet.setDecreasingColor(Color.RED);
        dataSet.setDecreasingPaintStyle(Paint.Style.FILL);
        dataSet.setIncreasingColor(Color.rgb(122, 242, 84));
        dataSet.setIncreasingPaintStyle(Paint.Style.FILL);
        dataSet.setNeutralColor(Color.BLUE);
        dataSet.setDrawValues(false);
        // Plotted against the right axis, which holds the range and the limit lines.
        dataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

        return dataSet;
    }

    /**
     * Only level.price is read; the line goes on the right axis, which showItem clears first.
     */
    private void addLimitLine(PricePoint level, int color) {
        Log.v("Line adding", String.valueOf(level.price));
        LimitLine limit = new LimitLine((float) level.price);
        limit.setLineColor(color);
        limit.setLineWidth(1f);

        graph.getAxisRight().addLimitLine(limit);
    }


    /**
     * Emits each click of the auto button, as sellEvents does for the sell button.
     */
    public Observable<Object> autoEvents() {
        return RxView.clicks(auto);
    }

}
