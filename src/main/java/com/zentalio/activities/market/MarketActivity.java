/*
 * Market screen fragment that charts one coin's price history, either as candles or as a line,
 * with interval buttons, a coin spinner, a buy button and a live price label. Injection and the
 * presenter's load run in onAttach; onCreateView binds the views. loadCrypto rebuilds the entry
 * arrays and chart data and must run before appendPrice, the formatters and observeBuy use crypto.
 * appendPrice then overwrites only the last point in place. Interval clicks emit codes such as
 * "h6" into selectionSubject. The candle button's observable toggles chartType and rebuilds
 * combinedData.
 */
package com.zentalio.activities.market;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.zentalio.R;
import com.zentalio.activities.home.HomeActivity;
import com.zentalio.activities.market.di.DaggerMarketComponent;
import com.zentalio.activities.market.di.MarketModule;
import com.zentalio.activities.market.presenter.MarketPresenter;
import com.zentalio.activities.market.model.CoinInfo;
import com.zentalio.activities.market.model.PricePoint;
import com.zentalio.activities.shared.CryptoGraph;
import com.zentalio.app.App;
import com.zentalio.app.format.NumberUtil;
import com.zentalio.app.network.model.Crypto;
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
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;

public class MarketActivity extends Fragment {

    @Inject
    MarketPresenter presenter;
    CryptoGraph graph;
    Button buy;
    Button minute1Button;
    Button minute5Button;
    Button minute30Button;
    Button hour1Button;
    Button hour2Button;
    Button hour6Button;
    Button dayButton;
    Spinner cryptos;
    ProgressBar loading;
    LinearLayout buttons;
    TextView priceText;
    ImageButton candle;
    /**
     * Price used by appendPrice to pick the label colour; set from the last history point on load
     * and from each appended price.
     */
    private double lastPrice;
    private CombinedData combinedData;
    private CandleDataSet candleDataSet;
    private PublishSubject<String> selectionSubject = PublishSubject.create();
    /**
     * Number of history points at load time; pointCount - 1 is the x index that appendPrice
     * overwrites.
     */
    private int pointCount;
    private Crypto crypto;
    /**
     * Interval code whose first letter, "m", "h" or "d", picks the x-axis label format.
     */
    private String interval = "h6";
    /**
     * At most 15 x positions show at once; the rest are reached by dragging.
     */
    private int visibleXRange = 15;
    /**
     * Both arrays have one slot per price point, with x equal to the index, and are rebuilt by
     * each loadCrypto.
     */
    private CandleEntry[] candleEntries;
    private Entry[] lineEntries;
    private LineDataSet lineDataSet;
    /**
     * Either "candles" or "classic"; appendPrice and the toggle branch on exactly these strings.
     */
    private String chartType;
    private CompositeDisposable disposables = new CompositeDisposable();
    public String tag = MarketActivity.class.getSimpleName();

    /**
     * Wraps lineEntries in a new right-axis line set and puts it into combinedData, then hands
     * combinedData to the graph. It also replaces the lineDataSet field, which appendPrice later
     * edits in place.
     */
    private void loadLineData(CombinedData combinedData) {
        ArrayList<Entry> entries = new ArrayList<Entry>(Arrays.asList(lineEntries));

        lineDataSet = new LineDataSet(entries, "Lines");
        lineDataSet.setValueTextColor(getResources().getColor(R.color.white));
        lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        lineDataSet.setDrawValues(false);

        lineDataSet.setValueFormatter(createPriceValueFormatter());
        LineData lineData = new LineData(lineDataSet);
        combinedData.setData(lineData);
        combinedData.notifyDataChanged();

        graph.setData(combinedData);
    }

    private ScaleAnimation createPriceAnimation() {
        // Scales from 100% to 110% over 100 ms, then reverses once, so the pulse lasts about 200
        // ms.
        ScaleAnimation animation = new ScaleAnimation(1, 1.1f, 1,1.1f);
        animation.setDuration(100);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(1);
        animation.start();
        return animation;
    }

    private ValueFormatter createTimeFormatter() {
        // The x value is a point index into crypto.getPrices(), so crypto must be loaded before
        // the chart draws.
        return new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Axis positions past the last point get an empty label instead of an
                // IndexOutOfBoundsException.
                if ((int)value >= crypto.getPrices().size()) return "";

                DateTime date = new DateTime(crypto.getPrices().get((int)value).timestamp);

                if (getInterval().startsWith("h")) {
                    // For hour intervals a point at midnight shows its date ("dd. MM.") instead of
                    // "00:00", which marks day boundaries on the axis.
                    if (date.get(DateTimeFieldType.hourOfDay()) == 0) {
                        return new SimpleDateFormat("dd. MM.").format(crypto.getPrices().get((int)value).timestamp);
                    } else
                        return new SimpleDateFormat("HH:mm").format(crypto.getPrices().get((int)value).timestamp);
                } else if (getInterval().startsWith("d")) {
                    return new SimpleDateFormat("dd:MMM").format(crypto.getPrices().get((int)value).timestamp);
                } else if (getInterval().startsWith("m")) {
                    return new SimpleDateFormat("HH:mm").format(crypto.getPrices().get((int)value).timestamp);
                } else
                    return "";


        }
        };}

    private ValueFormatter createPriceValueFormatter() {
        return new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Fraction digits shrink as the price grows: 123.456 gets 2 digits, 742.3 gets 1
                // and 1500 gets 0.
                return value < 500 ? NumberUtil.format(value, 2) : value < 1000 ? NumberUtil.format(value, 1) : NumberUtil.format(value, 0);
            }
        };
    }

    private ValueFormatter createRightAxisFormatter() {
        return new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Shows at most two fraction digits plus a "$ " suffix; for example, 3.14159
                // becomes "3.14$ " in a locale with a dot separator.
                DecimalFormat format = new DecimalFormat();
                format.setMaximumFractionDigits(2);

                return format.format(value) + "$ ";
            }
        };
    }

    /**
     * Each call replaces the seven subscriptions in disposables.
     */
    private void subscribeButtons() {
        // loadCrypto calls this on each load; clear disposes the earlier click subscriptions, so
        // repeated loads never fire one click twice.
        disposables.clear();
        disposables.add(observeMinute1());
        disposables.add(observeMinute5());
        disposables.add(observeMinute30());
        disposables.add(observeHour1());
        disposables.add(observeHour2());
        disposables.add(observeHour6());
        disposables.add(observeDay1());

    }

    /**
     * Runs again after every data change, because setVisibleXRangeMaximum depends on the data
     * already set on the graph.
     */
    private void configureGraph() {
        // Dragging is on but zoom is off, so the 15-point window can only be scrolled.
        graph.setDragEnabled(true);
        graph.setAutoScaleMinMaxEnabled(true);
        graph.setScaleEnabled(false);
        graph.setPinchZoom(false);


        graph.getXAxis().setValueFormatter(createTimeFormatter());
        graph.getAxisRight().setValueFormatter(createRightAxisFormatter());
        graph.getXAxis().setLabelCount(5);
        graph.setVisibleXRangeMaximum(visibleXRange);
    }

    /**
     * Emits one interval code per interval-button click, with no de-duplication, so repeated
     * clicks on one button emit repeatedly.
     */
    public PublishSubject<String> getSelectionSubject() {
        return selectionSubject;
    }

    public Disposable observeMinute1() {
        return RxView.clicks(minute1Button)
                .subscribe(click -> selectionSubject.onNext("m1"));
    }

    public Disposable observeMinute30() {
        return RxView.clicks(minute30Button)
                .subscribe(click -> selectionSubject.onNext("m30"));
    }

    public Disposable observeMinute5() {
        return RxView.clicks(minute5Button)
                .subscribe(click -> selectionSubject.onNext("m5"));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // presenter is null until this injection completes, so it must precede presenter.load().
        DaggerMarketComponent.builder()
                .marketModule(new MarketModule(this))
                .build()
                .inject(this);
        presenter.load();

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflating with a null parent drops layout params from the root of market_view.
        View view = inflater.inflate(R.layout.market_view, null);
        // Fills graph, buttons, the spinner and the other view fields; every method that touches a
        // view depends on this running first.
        ButterKnife.bind(this, view);

        cryptos.getBackground().
                setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        // In easy mode the buy button is removed and the interval row is moved directly below the
        // coin spinner (id btc) to close the gap.
        if (App.easyMode) {
            buy.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buttons.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.btc);
            buttons.setLayoutParams(params);
        }

        // The graph formatters are installed here, before any data exists; they return "" past the
        // data range.
        configureGraph();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter's resources and the interval-button subscriptions together when
        // the fragment is destroyed.
        presenter.dispose();
        disposables.clear();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Reloads every time the page becomes visible, not only the first time.
            presenter.reload();
            // The cast fails with ClassCastException if the host is not a HomeActivity.
            HomeActivity activity = (HomeActivity) getActivity();
            if (activity != null)
                activity.setBackNavigator(null);
        }
    }

    public void setLoading(boolean isLoading) {

        // INVISIBLE rather than GONE keeps the spinner's space, so the layout does not shift while
        // loading.
        if (isLoading)
            loading.setVisibility(View.VISIBLE);
        else
            loading.setVisibility(View.INVISIBLE);
    }

    public Disposable observeDay1() {
        return RxView.clicks(dayButton)
                .subscribe(click -> selectionSubject.onNext("d1"));
    }

    public String getInterval() {
        return interval;
    }

    public Disposable observeHour1() {
        return RxView.clicks(hour1Button)
                .subscribe(click -> selectionSubject.onNext("h1"));
    }

    public Disposable observeHour2() {
        return RxView.clicks(hour2Button)
                .subscribe(click -> selectionSubject.onNext("h2"));
    }

    public Disposable observeHour6() {
        return RxView.clicks(hour6Button)
                .subscribe(click -> selectionSubject.onNext("h6"));
    }

    /**
     * Green when the new price rose and red otherwise, so an unchanged price also shows red.
     */
    private void updatePrice(double price, boolean isGreen) {
        if (isGreen)
            priceText.setTextColor(getResources().getColor(R.color.glowing_green));
        else
            priceText.setTextColor(getResources().getColor(R.color.red));

        priceText.setAnimation(createPriceAnimation());
        String text = NumberUtil.format(price, 3) + "$";
        priceText.setText(text);

    }

    private void setPriceText(double price) {
        priceText.setAnimation(createPriceAnimation());
        String text = NumberUtil.format(price, 3) + "$";
        priceText.setText(text);
    }

    /**
     * Live update: overwrites the final point of both entry arrays, then refreshes whichever chart
     * type is shown. It needs a prior loadCrypto and at least two history points. The crypto's
     * price list itself is not changed.
     */
    public void appendPrice(float price) {
        // Compared before lastPrice is overwritten below, so the colour reflects the change since
        // the previous live price.
        boolean isGrowing = price > lastPrice;

        updatePrice(price, isGrowing);

        lastPrice = price;
        List<PricePoint> points = crypto.getPrices();

        float shadowH, shadowL;

        // The candle opens at the second-to-last history price. With that at 100 and a new price
        // of 103, the high is 103, the low is 100, and the candle closes at 103.
        if (points.get(points.size() - 2).price >= price) {
            shadowH = (float) points.get(points.size() - 2).price;
            shadowL = price;
        } else {
            shadowH = price;
            shadowL = (float) points.get(points.size() - 2).price;
        }

        Log.v(tag, "[append] shadowH: " + shadowH + " shadowL: " + shadowL);

        // The x index is pointCount - 1, so the rebuilt candle replaces the last bar instead of
        // adding a new one.
        candleEntries[candleEntries.length - 1] = new CandleEntry((pointCount - 1), shadowH, shadowL, (float) points.get(points.size() - 2).price, price, price);
        lineEntries[lineEntries.length - 1] = new Entry((pointCount - 1), price);

        // The candle set is rebuilt from the whole candleEntries array, because entries in an
        // existing set are not replaced one by one here.
        if (chartType.equals("candles")) {
            combinedData.removeDataSet(candleDataSet);
            candleDataSet = createCandleDataSet(candleEntries);
            CandleData candleData = combinedData.getCandleData();
            candleData.addDataSet(candleDataSet);

            combinedData.setData(candleData);
        }


        // The line set is edited in place: its last entry is removed and re-added with the new
        // price at the same x.
        if (chartType.equals("classic")) {
            lineDataSet.removeLast();
            lineDataSet.addEntry(new Entry((pointCount - 1), price));
            lineDataSet.notifyDataSetChanged();

            combinedData.getLineData().notifyDataChanged();
            combinedData.removeDataSet(candleDataSet);
        }
        configureGraph();

        combinedData.notifyDataChanged();
        graph.notifyDataSetChanged();
        graph.invalidate();

    }

    public Observable<Crypto> observeBuy() {
        // Reads crypto at click time, so each click emits the coin from the most recent
        // loadCrypto.
        return RxView.clicks(buy)
                .map(click -> crypto);
    }

    public int getVisibleXRange() {
        return visibleXRange;
    }


    /**
     * The price list must be non-empty and the view must exist, since getView() is dereferenced
     * below. The returned observable does nothing until subscribed.
     */
    public Observable<String> loadCrypto(Crypto crypto, String interval, String type) {
        this.interval = interval;
        this.crypto = crypto;

        chartType = type;
        lastPrice = crypto.getPrices().get(crypto.getPrices().size() - 1).price;
        pointCount = crypto.getPrices().size();

        // The button shows the icon of the mode a click switches to: the line icon while candles
        // are shown.
        if (type.equals("candles"))
            candle.setImageResource(R.drawable.ic_trending_up_white_36dp);
        else
            candle.setImageResource(R.drawable.candle);

        setPriceText(lastPrice);

        // The price axis sits on the right for left-to-right layouts and on the left for
        // right-to-left ones; only the visible axis is styled.
        if (getView().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
            graph.getAxisRight().setEnabled(true);
            graph.getAxisLeft().setEnabled(false);

            styleAxis(graph.getAxisRight());
        } else {
            graph.getAxisRight().setEnabled(false);
            graph.getAxisLeft().setEnabled(true);
            styleAxis(graph.getAxisLeft());
        }
        lineEntries = new Entry[crypto.getPrices().size()];
        candleEntries = new CandleEntry[crypto.getPrices().size()];
        combinedData = new CombinedData();

        combinedData.setValueTextSize(0f);
        combinedData.setDrawValues(false);

        // Each candle opens at the previous price and closes at the current one. For prices 10
        // then 12, candle 1 has open 10, close 12, high 12 and low 10.
        for (int i = 0; i < crypto.getPrices().size(); i++) {
            float price = (float) crypto.getPrices().get(i).price;

            lineEntries[i] = new Entry(i, price);
            if (i > 0) {
                float shadowH, shadowL;

                if (crypto.getPrices().get(i - 1).price >= price) {
                    shadowH = (float) crypto.getPrices().get(i - 1).price;
                    shadowL = price;
                } else {
                    shadowH = price;
                    shadowL = (float) crypto.getPrices().get(i - 1).price;
                }

                candleEntries[i] = new CandleEntry(i,
                        shadowH,
                        shadowL,
                        (float) crypto.getPrices().get(i - 1).price,
                        price,
                        price);

            } else {
                // The first point has no predecessor, so it becomes a flat candle with every value
                // equal to its price, which the data set draws in the neutral colour.
                candleEntries[i] = new CandleEntry(i,
                        price,
                        price,
                        price,
                        price,
                        price);
            }

        }

        if (type.equals("candles")) {

            setCandleData(combinedData);
        } else {
            loadLineData(combinedData);
        }

        configureGraph();

        graph.setData(combinedData);
        // Scrolls to the newest point so that the latest 15 positions are visible.
        graph.moveViewToX(combinedData.getXMax());

        subscribeButtons();

        // Each click toggles chartType, rebuilds the matching data set from the stored entry
        // arrays, drops the other type's set, redraws the graph and emits the new chart type.
        return RxView.clicks(candle)
                .map(click -> {

                    combinedData.notifyDataChanged();
                    graph.setData(combinedData);
                    graph.notifyDataSetChanged();
                    graph.invalidate();

                    // graph.clear() runs before the new data set is built, so the old series is
                    // not drawn while the new one is set.
                    if (chartType.equals("candles")) {
                        chartType = "classic";
                        graph.clear();

                        candle.setImageResource(R.drawable.candle);
                        loadLineData(combinedData);
                        combinedData.removeDataSet(candleDataSet);
                    } else {
                        chartType = "candles";
                        graph.clear();

                        candle.setImageResource(R.drawable.ic_trending_up_white_36dp);
                        setCandleData(combinedData);
                        combinedData.removeDataSet(lineDataSet);
                    }
                    combinedData.notifyDataChanged();
                    graph.setData(combinedData);
                    graph.notifyDataSetChanged();
                    graph.invalidate();

                    return chartType;
                });
    }

    private void styleAxis(YAxis axis) {
        axis.setTextColor(getResources().getColor(R.color.white));
        axis.setLabelCount(10);
    }

    /**
     * Always rebuilds from candleEntries, so it reflects any earlier appendPrice changes to the
     * array.
     */
    private void setCandleData(CombinedData combinedData) {
        candleDataSet = createCandleDataSet(candleEntries);

        CandleData candleData = new CandleData(candleDataSet);

        combinedData.setData(candleData);
        graph.setData(combinedData);
        combinedData.notifyDataChanged();

    }

    private CandleDataSet createCandleDataSet(CandleEntry[] cData) {
        ArrayList<CandleEntry> entries = new ArrayList<CandleEntry>(Arrays.asList(cData));

        CandleDataSet dataSet = new CandleDataSet(entries, "candles");
        dataSet.setValueFormatter(createPriceValueFormatter());

        dataSet.setColor(Color.rgb(80, 80, 0));
        dataSet.setShadowColor(getResources().getColor(R.color.white));
        dataSet.setBarSpace(0.3f);
        dataSet.setShadowWidth(2f);
        dataSet.setShowCandleBar(true);
        // Because open is the previous price and close is the current one, red marks a drop and
        // green marks a rise from one point to the next.
        dataSet.setDecreasingColor(Color.RED);

        dataSet.setDecreasingPaintStyle(Paint.Style.FILL);
        dataSet.setIncreasingColor(Color.rgb(122, 242, 84));
        dataSet.setIncreasingPaintStyle(Paint.Style.FILL);
        dataSet.setNeutralColor(Color.BLUE);
        dataSet.setDrawValues(false);

        dataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

        return dataSet;
    }


    /**
     * Each spinner selection emits the matching CoinInfo, and the observable never completes.
     * Subscribing replaces the spinner's adapter and listener.
     */
    public Observable<CoinInfo> loadCryptoList(List<CoinInfo> coins, HashMap<String, String> namePairs) {

        return Observable.create(coinInfoEmitter -> {

            List<String> names = new ArrayList<>();
            List<String> symbols = new ArrayList<>();
            List<CoinInfo> shown = new ArrayList<>();
            Resources res = getResources();
            for (CoinInfo coin : coins) {

                // A coin is skipped unless namePairs has a display name for its symbol and a
                // drawable named by its lowercase symbol exists, so the adapter never looks up a
                // missing icon.
                if (!namePairs.containsKey(coin.coinName)
                        || res.getIdentifier("drawable/" + coin.coinName.toLowerCase(), null, getContext().getPackageName()) == 0)// If resource exists
                    continue;

                // The names, symbols and shown lists receive one element per kept coin in the same
                // order, which keeps spinner positions aligned across all three.
                names.add(namePairs.get(coin.coinName));
                symbols.add(coin.coinName);
                shown.add(coin);
            }

            // names is passed as both the adapter's objects and its labels, so the count of rows
            // equals the count of labels.
            CryptoIconAdapter adapter = new CryptoIconAdapter(
                    this,
                    getContext(),
                    R.layout.simple_list_item_1_image,
                    R.id.text1,
                    names,
                    names,
                    symbols,
                    res);

            cryptos.setAdapter(adapter);

            cryptos.setOnItemSelectedListener(new CryptoSelectionListener(this, coinInfoEmitter, shown));
        });
    }

    public void showToast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
