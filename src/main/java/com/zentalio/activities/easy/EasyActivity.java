/*
 * Runs a coin price-trading game screen as a Fragment: it charts a coin's recent prices, lets the
 * player open an up or down trade at the latest price, and settles it with the stop button. Once
 * the connection stream reports true and a user is signed in, onCreateView starts the money,
 * rate-us, invite and coin-selection streams and calls subscribeCrypto for the coin with a stored
 * start price. subscribeCrypto passes the loaded history to loadChart, and handleCrypto then feeds
 * each live price into appendPrice, which slides fixed-length line and candle windows and revalues
 * the open trade. Trade state is shared through fields such as startPrice, direction,
 * investedAmount and currentValue, where a startPrice of 0 means no trade is open. Rx
 * subscriptions are grouped into five CompositeDisposable fields, all cleared in onDestroy.
 */
package com.zentalio.activities.easy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;

import com.zentalio.R;
import com.zentalio.activities.easy.constants.HomeViewModel;
import com.zentalio.activities.easy.home.data.CryptoRepository;
import com.zentalio.activities.main.mvp.view.RateUsDialog;
import com.zentalio.activities.market.model.CoinInfo;
import com.zentalio.activities.shared.CryptoGraph;
import com.zentalio.app.data.TradingRepository;
import com.zentalio.app.format.NumberUtil;
import com.zentalio.app.network.model.Crypto;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;

import androidx.core.util.Pair;

import com.jakewharton.rxbinding2.view.RxView;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.util.LinkProperties;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

/**
 * The view model is created in onAttach and the view fields are bound in onCreateView, so every
 * method here that touches viewModel or a view needs those two callbacks to have run first.
 */
public class EasyActivity extends Fragment {

    public static final String TAG = EasyActivity.class.getSimpleName();

    Button invite;

    Button stop;

    Button up;

    CryptoGraph graph;

    ProgressBar loading;

    Button down;

    /**
     * Shows the start price of the open trade, while priceText shows the latest price with a short
     * pulse and a rise or fall colour.
     */
    TextView price_text;

    /**
     * Holds the open trade's profit text as an optional '+', a number and a trailing '$';
     * shareChart parses this text back, so it must keep that shape as appendPrice and restoreTrade
     * write it.
     */
    TextView difference;

    TextView money;

    TextView priceText;

    ImageButton btc;

    ImageButton eth;

    ImageButton ltc;

    /**
     * btcDiff, ethDiff and ltcDiff are per-coin profit badges written by showDifference, so a
     * coin's trade stays visible while another coin is charted.
     */
    TextView btcDiff;

    TextView ethDiff;

    TextView ltcDiff;

    ImageButton candle;

    ImageView picture;

    /**
     * Holds the same AnimationDrawable that is set as the icon of entry 6 in the line set,
     * assigned in setupLineChart and again in appendPrice.
     */
    ImageView fakeAnim;

    private HomeViewModel viewModel;

    /**
     * Line-chart window with one Entry per price. loadChart sizes it to the history length, and
     * appendPrice shifts it left by one for each new price, so its length stays fixed until the
     * next loadChart.
     */
    private Entry[] entries;

    private CombinedData combinedData;

    private LineDataSet lineDataSet;

    /**
     * Candle window kept parallel to entries; each candle opens at the previous price and closes
     * at its own.
     */
    private CandleEntry[] candleEntries;

    private CandleDataSet candleDataSet;

    /**
     * Latest price seen. appendPrice compares the new price with it before overwriting it, and it
     * becomes the open of the next candle and the start price of a new trade.
     */
    private float currentPrice;

    /**
     * Balance revalued by the open trade; shareChart emits it when the trade is stopped.
     */
    private double currentValue;

    /**
     * Stake for the profit formulas, set equal to the balance each time setCurrentValue runs.
     */
    private double investedAmount;

    /**
     * Price at which the open trade started; 0 means no trade is open, and appendPrice skips
     * revaluation in that case.
     */
    private double startPrice;

    private LimitLine priceLimitLine;

    /**
     * "up" or "down" for the open trade; values from the view model may also be "none", which
     * restoreTrade and updateDifference treat as no trade.
     */
    private String direction;

    private CoinInfo selectedCoin = HomeViewModel.bitcoin;

    /**
     * x value given to the next appended point and the base that the x-axis formatter counts back
     * from.
     */
    private int entriesCount = 0;

    /**
     * "candles" selects the candle chart; any other value is handled as the line chart
     * ("classic").
     */
    private String graphMode;

    /**
     * Set when the player chooses to rate with a reward; setUserVisibleHint pays the bonus once
     * and clears it.
     */
    private boolean rateUsPending = false;

    /**
     * y position for the next label on the profit image; shareChart resets it to 20 and each
     * drawLabel moves it down.
     */
    private int chartOffset = 20;

    /**
     * Holds the shown coin's history load, the one-second redraw and the balance stream;
     * subscribeCrypto clears it so a coin switch stops the old coin's streams.
     */
    private final CompositeDisposable chartDisposables = new CompositeDisposable();

    /**
     * mainDisposables holds the streams started after the connection check, and loadDisposables
     * the coin-list load that leads into coin taps.
     */
    private final CompositeDisposable mainDisposables = new CompositeDisposable();

    private final CompositeDisposable shareDisposables = new CompositeDisposable();

    private final CompositeDisposable loadDisposables = new CompositeDisposable();

    /**
     * Holds the per-coin live price streams; handleCrypto clears it on every balance emission
     * before rebuilding them.
     */
    private final CompositeDisposable graphDisposables = new CompositeDisposable();

    /**
     * Describes the invite for Branch. getCurrentUser() is dereferenced directly, so a signed-in
     * user is required; the onCreateView filter ensures one before observeShareClicks is
     * subscribed. The messaging token is attached as the "token" metadata.
     */
    private BranchUniversalObject createBranchObject() {
        return new BranchUniversalObject()
                .setCanonicalIdentifier("user/" + FirebaseAuth.getInstance().getCurrentUser().getUid())
                .setTitle(getString(R.string.app_name))
                .setContentDescription(getString(R.string.play_and_get))
                .setContentImageUrl("https://firebasestorage.googleapis.com/v0/b/game-bucket.example/o/icon.png?alt=media&token=YOUR_STORAGE_TOKEN")
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .addContentMetadata("token", FirebaseInstanceId.getInstance().getToken());
    }

    /**
     * Link options for the invite, with both the desktop and the iOS fallback set to the Play
     * Store listing.
     */
    private LinkProperties createLinkProperties() {
        return new LinkProperties()
                .setFeature("sharing")
                .addControlParameter("$desktop_url", "https://play.google.com/store/apps/details?id=com.zentalio")
                .addControlParameter("$ios_url", "https://play.google.com/store/apps/details?id=com.zentalio");
    }

    /**
     * Labels x positions relative to the newest point, so the axis reads as time before now rather
     * than as raw indexes.
     */
    private ValueFormatter xAxisFormatter() {
        return new ValueFormatter() {

            @Override
            public String getFormattedValue(float value) {
                // Distance from the newest point: after loadChart with 60 prices, entriesCount is
                // 60 and the last x is 59, which gives 0 and the "now" label.
                float index = entriesCount - 1 - value;
                if (index == 0)
                    return getResources().getString(R.string.now);
                else if (value < 7) {
                    return "-" + (int) (7 - value) + "m ";
                }
                // Other points count 5 s per step back from the newest point. With entriesCount
                // 60, x = 30 gives (60 - 1 - 30) * 5 = 145.0, printed as "-145.0s " because the
                // arithmetic is float.
                return "-" + (entriesCount - 1 - value) * 5 + "s ";
            }
        };
    }

    /**
     * Lowers the second argument to NumberUtil.format as the value grows: 2 below 500, 1 from 500
     * up to 1000, and 0 from 1000 on. For example, 123.4 gets 2, 750 gets 1 and 42000 gets 0.
     */
    private ValueFormatter yAxisFormatter() {
        return new ValueFormatter() {

            @Override
            public String getFormattedValue(float value) {
                if (value < 500)
                    return NumberUtil.format(value, 2);
                if (value < 1000)
                    return NumberUtil.format(value, 1);
                else
                    return NumberUtil.format(value, 0);
            }
        };
    }

    /**
     * Fixed precision of 2, used for the right-axis labels that configureChart installs.
     */
    private ValueFormatter percentFormatter() {
        return new ValueFormatter() {

            @Override
            public String getFormattedValue(float value) {
                return NumberUtil.format(value, 2);
            }
        };
    }

    /**
     * Creates the Branch short link asynchronously. Only on success is the link appended to the
     * check_out_this_app text and offered through a plain-text ACTION_SEND; on an error nothing is
     * shown.
     */
    private void shareApp() {
        BranchUniversalObject buo = createBranchObject();
        LinkProperties lp = createLinkProperties();

        buo.generateShortUrl(getActivity(), lp, (url, error) -> {
            if (error == null) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT,
                        getString(R.string.check_out_this_app) + url);
                startActivity(sharingIntent);
            }
        });
    }

    /**
     * Each balance from fetchMoney becomes the stake through setCurrentValue, at full precision,
     * while the label gets the floor, so 1234.9 shows as 1234$.
     */
    private Disposable observeMoney() {
        return viewModel.fetchMoney()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(moneyAmount -> {
                    setCurrentValue(moneyAmount);
                    showMoney(Math.floor(moneyAmount));
                });
    }

    /**
     * Nulling the field matters because appendPrice widens the y range only for a non-null line,
     * so a stale reference would keep stretching the axis.
     */
    private void clearPriceLine() {
        if (priceLimitLine != null) {
            graph.getAxisRight().removeLimitLine(priceLimitLine);
        }
        priceLimitLine = null;
    }

    /**
     * For each rate-us signal, opens RateUsDialog with the emitted reward flag and passes that
     * dialog's choice to handleRateUsChoice.
     */
    private Disposable observeRateUs() {
        return viewModel.observeRateUs()
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMapSingle(this::showRateUsDialog)
                .subscribe(this::handleRateUsChoice);
    }

    /**
     * Each invite tap opens the invite dialog; only a true result, from its share button, goes on
     * to shareApp.
     */
    private Disposable observeShareClicks() {
        return inviteClicks()
                .flatMapSingle((click) -> requestInvite())
                .filter(result -> result)
                .subscribe((share) -> shareApp());
    }

    /**
     * Waits for the coin list, highlights the coin that selectActiveCoin picks, and then switches
     * to coin taps. Each tap shows the spinner and reloads the chart, passing whether getCryptos()
     * lists that coin so handleCrypto can restore its trade.
     */
    private Disposable observeCoinLoad() {
        return viewModel.observeCryptos()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess((coins) -> {
                    Log.v("LoadCoinsResponse", String.valueOf(coins.size()));
                    highlightCoin(selectActiveCoin().first);
                })
                .flatMapObservable((coins) -> coinClicks())
                .subscribe((coin) -> {
                    setLoading(true);
                    subscribeCrypto(coin, viewModel.getCryptos().contains(coin.coinName));
                });
    }

    public Observable<Object> inviteClicks() {
        return RxView.clicks(invite);
    }

    /**
     * Installs click listeners on the three coin buttons, replacing any earlier ones, and emits
     * the tapped coin each time after highlighting it.
     */
    public Observable<CoinInfo> coinClicks() {
        return Observable.create(emitter -> {
            btc.setOnClickListener((v) -> {
                highlightCoin(HomeViewModel.bitcoin);
                emitter.onNext(HomeViewModel.bitcoin);
            });
            eth.setOnClickListener((v) -> {
                highlightCoin(HomeViewModel.ethereum);
                emitter.onNext(HomeViewModel.ethereum);
            });
            ltc.setOnClickListener((v) -> {
                highlightCoin(HomeViewModel.litecoin);
                emitter.onNext(HomeViewModel.litecoin);
            });

        });
    }

    public void resetLayout() {
        hideTradeViews();
    }

    /**
     * Shows the reward dialog for each credit count that observeInviteResult emits.
     */
    public Disposable observeCoinCount() {
        return observeInviteResult()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showRewardDialog);
    }

    /**
     * Returns the screen to its no-trade state: the up and down buttons show and the trade info
     * hides. Only the selected coin's badge is hidden, and the other coins' badges keep their
     * state.
     */
    public void hideTradeViews() {
        up.setVisibility(View.VISIBLE);
        down.setVisibility(View.VISIBLE);
        price_text.setVisibility(View.GONE);
        difference.setVisibility(View.GONE);
        stop.setVisibility(View.GONE);
        picture.setVisibility(View.GONE);
        if (selectedCoin.equals(HomeViewModel.bitcoin)) {
            btcDiff.setVisibility(View.GONE);
        }
        if (selectedCoin.equals(HomeViewModel.ethereum)) {
            ethDiff.setVisibility(View.GONE);
        }
        if (selectedCoin.equals(HomeViewModel.litecoin)) {
            ltcDiff.setVisibility(View.GONE);
        }
    }

    /**
     * Starts after one second and then fires every second on the main thread, redrawing only part
     * of the chart view.
     */
    public Disposable startChartRefresh() {
        return Observable.interval(1000, 1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ticks -> {
                    // The rectangle spans the rightmost 50 px of the screen width, from the top
                    // down to the graph's y position.
                    graph.invalidate(new Rect(getResources().getDisplayMetrics().widthPixels - 50, 0, getResources().getDisplayMetrics().widthPixels, (int) graph.getY()));
                });
    }

    /**
     * Pairs the start price with the shown coin for setPendingPair; upClicks and downClicks set
     * startPrice inside their map, before their subscribers call this, so the pair holds the new
     * start price.
     */
    public Pair<Double, CoinInfo> currentPair() {
        return new Pair<>(startPrice, selectedCoin);
    }

    /**
     * Each tap opens an up trade at currentPrice: it draws the start line, resets the coin's badge
     * to zero, switches to the trade views and emits the start price for handleCrypto to save.
     */
    public Observable<Float> upClicks() {
        return RxView.clicks(up)
                .map((clicks) -> {
                    addPriceLine(currentPrice);
                    startPrice = currentPrice;
                    showDifference(selectedCoin, 0.0);
                    direction = "up";
                    showTradeStarted(startPrice, false);
                    picture.setImageResource(R.drawable.ic_trending_up_white_36dp);
                    picture.setBackgroundResource(R.drawable.green_glow_circle);
                    return currentPrice;
                });
    }

    /**
     * Builds the view model through HomeViewModelFactory on a new repository chain. init and the
     * rate-us counter run on every attach, so each attach counts toward the rate-us prompt.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        viewModel = ViewModelProviders.of(this,
                new HomeViewModelFactory(new CryptoRepository(new TradingRepository(getActivity()))))
                .get(HomeViewModel.class);
        viewModel.init(getActivity());
        viewModel.incrementRateUsCounter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_easy, null);

        // Binds the view fields; every stream set up below touches them, so this has to come
        // first.
        ButterKnife.bind(this, rootView);

        // A false connection shows a toast. Setup runs only for a true value while a user is
        // signed in, and it runs again for each such emission.
        mainDisposables.add(viewModel.observeConnection()
                .doOnNext(connection -> {
                    if (!connection) {
                        Toast.makeText(getActivity(), getString(R.string.please_check_your_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                })
                .filter(connection -> connection)
                .filter(connection -> FirebaseAuth.getInstance().getCurrentUser() != null)
                .subscribe(connection -> {
                    setLoading(true);

                    // The rate-us prompt is not subscribed on the first launch.
                    if (!viewModel.isFirstLaunch()) {
                        mainDisposables.add(observeRateUs());
                    }

                    mainDisposables.add(observeMoney());
                    mainDisposables.add(observeShareClicks());
                    mainDisposables.add(observeCoinCount());

                    // Starts with the first coin that has a stored start price, checking bitcoin,
                    // then ethereum, then litecoin. The flag tells subscribeCrypto whether a trade
                    // should be restored.
                    Pair<CoinInfo, Boolean> activeCoin = selectActiveCoin();
                    CoinInfo coin = activeCoin.first;
                    subscribeCrypto(coin, activeCoin.second);
                    highlightCoin(coin);

                    loadDisposables.add(observeCoinLoad());
                }));

        return rootView;
    }

    /**
     * clear() disposes the subscriptions each group holds but leaves the container usable, and
     * viewModel.reset runs after all of them have stopped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        chartDisposables.clear();
        mainDisposables.clear();
        loadDisposables.clear();
        shareDisposables.clear();
        graphDisposables.clear();
        viewModel.reset();
    }

    /**
     * On the next visibility change, whether to visible or hidden, after a rewarded rating, the
     * bonus is added once and the flag is cleared so that it cannot pay twice.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (rateUsPending) {
            rateUsPending = false;
            viewModel.addBonusMoney();
        }
    }

    /**
     * Writes one coin's profit badge; a CoinInfo that matches none of the three coins changes
     * nothing.
     */
    public void showDifference(CoinInfo coinInfo, Double difference) {
        if (coinInfo.equals(HomeViewModel.bitcoin)) {
            btcDiff.setVisibility(View.VISIBLE);
            // Zero counts as a gain, so a newly opened trade shows a '+' badge in green.
            if (difference >= 0) {
                btcDiff.setText("+" + NumberUtil.format(difference, 2) + "$");
                btcDiff.setTextColor(getResources().getColor(R.color.green));
            } else {
                btcDiff.setText(NumberUtil.format(difference, 2) + "$");
                btcDiff.setTextColor(getResources().getColor(R.color.red));
            }
            // Pulse: scales to 1.1 over 100 ms and reverses once, back to normal size.
            ScaleAnimation anim = new ScaleAnimation(1f, 1.1f, 1f, 1.1f);
            anim.setDuration(100);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(1);
            btcDiff.setAnimation(anim);
            anim.start();
        }
        if (coinInfo.equals(HomeViewModel.ethereum)) {
            ethDiff.setVisibility(View.VISIBLE);
            if (difference >= 0) {
                ethDiff.setText("+" + NumberUtil.format(difference, 2) + "$");
                ethDiff.setTextColor(getResources().getColor(R.color.green));
            } else {
                ethDiff.setText(NumberUtil.format(difference, 2) + "$");
                ethDiff.setTextColor(getResources().getColor(R.color.red));
            }
            ScaleAnimation anim = new ScaleAnimation(1f, 1.1f, 1f, 1.1f);
            anim.setDuration(100);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(1);
            ethDiff.setAnimation(anim);
            anim.start();
        }
        if (coinInfo.equals(HomeViewModel.litecoin)) {
            ltcDiff.setVisibility(View.VISIBLE);
            if (difference >= 0) {
                ltcDiff.setText("+" + NumberUtil.format(difference, 2) + "$");
                ltcDiff.setTextColor(getResources().getColor(R.color.green));
            } else {
                ltcDiff.setText(NumberUtil.format(difference, 2) + "$");
                ltcDiff.setTextColor(getResources().getColor(R.color.red));
            }
            ScaleAnimation anim = new ScaleAnimation(1f, 1.1f, 1f, 1.1f);
            anim.setDuration(100);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(1);
            ltcDiff.setAnimation(anim);
            anim.start();
        }
    }

    /**
     * Opens the store listing. FLAG_ACTIVITY_NEW_TASK lets it start from any Context, and the
     * clear flags start it in a fresh task.
     */
    public static void openPlayStore(Context ctx) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.zentalio"));
        ctx.startActivity(intent);
    }

    /**
     * Returns the first coin with a nonzero stored start price, paired with true; if none has one,
     * it returns bitcoin paired with false, so no trade is restored.
     */
    public Pair<CoinInfo, Boolean> selectActiveCoin() {
        if (viewModel.getStartingPrice(HomeViewModel.bitcoin) == 0) {
            if (viewModel.getStartingPrice(HomeViewModel.ethereum) == 0) {
                if (viewModel.getStartingPrice(HomeViewModel.litecoin) == 0) {
                    return new Pair<>(HomeViewModel.bitcoin, false);
                }
                return new Pair<>(HomeViewModel.litecoin, true);
            }
            return new Pair<>(HomeViewModel.ethereum, true);
        }
        return new Pair<>(HomeViewModel.bitcoin, true);
    }

    /**
     * Turns off zoom and scaling and installs the right-axis and x-axis label formatters;
     * loadChart calls this on every coin load.
     */
    public void configureChart() {
        graph.setPinchZoom(false);
        graph.setScaleEnabled(false);
        graph.getAxisRight().setValueFormatter(percentFormatter());
        graph.getXAxis().setValueFormatter(xAxisFormatter());
    }

    /**
     * The current balance also becomes the stake, so profit is measured against the balance as of
     * the latest emission.
     */
    public void setCurrentValue(Double value) {
        currentValue = value;
        investedAmount = currentValue;
    }

    /**
     * Resolves false when the close button is tapped and true when share is tapped; the dialog is
     * dismissed before the value is emitted.
     */
    public Single<Boolean> showInviteDialog() {
        return Single.create(emitter -> {
            Dialog dialog = new Dialog(getActivity(),
                    android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
            dialog.setContentView(R.layout.invite_for_coins);

            // The transparent window background is applied only when the dialog has a window.
            if (dialog.getWindow() != null) {

                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }

            Button share = dialog.findViewById(R.id.share_link);
            ImageButton close = dialog.findViewById(R.id.x);
            close.setOnClickListener((v) -> {
                dialog.dismiss();
                emitter.onSuccess(false);
            });

            share.setOnClickListener(click -> {
                dialog.dismiss();
                emitter.onSuccess(true);
            });

            dialog.show();
        });
    }

    /**
     * Pulses the balance label and shows the value with precision 0 and a '$' suffix; callers pass
     * floored amounts.
     */
    public void showMoney(Double moneyValue) {
        ScaleAnimation anim = new ScaleAnimation(1f, 1.1f, 1f, 1.1f);
        anim.setDuration(100);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(1);
        money.setAnimation(anim);
        anim.start();
        money.setText(NumberUtil.format(moneyValue, 0) + "$");
    }

    /**
     * "no" maps to hideRateUs and "later" postpones. Any other choice ends the prompt through
     * rateUsNow and opens the store, and only "rate_us_give" arms the bonus.
     */
    public void handleRateUsChoice(String choice) {
        if (choice.equals("no")) {
            viewModel.hideRateUs();
        } else if (choice.equals("later")) {
            viewModel.postponeRateUs();
        } else {
            viewModel.rateUsNow();
            if (choice.equals("rate_us_give")) {
                openPlayStore(getContext());
                // setUserVisibleHint pays the bonus on the next visibility change.
                rateUsPending = true;
            } else {
                openPlayStore(getContext());
            }
        }
    }

    /**
     * Clearing both groups first stops the previous coin's history load, balance stream and price
     * streams before the new coin is loaded.
     */
    private void subscribeCrypto(CoinInfo coin, boolean cryptoPreviouslyActive) {
        chartDisposables.clear();
        graphDisposables.clear();

        // Loads the coin's history with the "m1" argument and hands it to handleCrypto on the main
        // thread.
        chartDisposables.add(viewModel.loadCrypto(coin, "m1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((crypto) -> handleCrypto(coin,
                        cryptoPreviouslyActive,
                        crypto)));
    }

    /**
     * Draws the loaded history, then on every balance emission rebuilds the live price streams,
     * wires up the up and down buttons and either restores the stored trade or resets to the
     * no-trade layout.
     */
    private void handleCrypto(CoinInfo coin, boolean cryptoPreviouslyActive, Crypto crypto) {
        // Each chart-mode toggle is stored through setMode, so the next loadChart starts in the
        // same mode through getMode().
        loadChart(crypto,
                coin,
                viewModel.getMode(),
                viewModel.getCryptoStartingPrice(crypto))
                .subscribe(viewModel::setMode);

        chartDisposables.add(startChartRefresh());
        setLoading(false);

        // Drops the previous coin's price streams before the first balance emission rebuilds them.
        graphDisposables.clear();

        chartDisposables.add(viewModel.observeMoney()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((balance -> {
                    // Every balance emission rebuilds the price streams from scratch; clearing
                    // first keeps one stream per coin.
                    graphDisposables.clear();
                    // The new balance becomes the stake for every profit calculation that follows.
                    setCurrentValue(balance);

                    // Each coin that getCryptos() lists keeps its badge current even when another
                    // coin is charted; only the charted coin's prices reach appendPrice.
                    if (viewModel.getCryptos().contains(HomeViewModel.bitcoin.coinName)) {
                        graphDisposables.add(viewModel.observePrice(HomeViewModel.bitcoin)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe((bitcoinPrice) -> {
                                    updateDifference(bitcoinPrice,
                                            HomeViewModel.bitcoin,
                                            viewModel.getDirection(HomeViewModel.bitcoin),
                                            viewModel.getStartingPrice(HomeViewModel.bitcoin));
                                    if (coin.equals(HomeViewModel.bitcoin)) {
                                        appendPrice(bitcoinPrice.floatValue());
                                    }
                                }));
                    }
                    if (viewModel.getCryptos().contains(HomeViewModel.ethereum.coinName)) {
                        graphDisposables.add(viewModel.observePrice(HomeViewModel.ethereum)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe((ethPrice) -> {
                                    updateDifference(ethPrice,
                                            HomeViewModel.ethereum,
                                            viewModel.getDirection(HomeViewModel.ethereum),
                                            viewModel.getStartingPrice(HomeViewModel.ethereum));
                                    if (coin.equals(HomeViewModel.ethereum)) {
                                        appendPrice(ethPrice.floatValue());
                                    }
                                }));
                    }
                    if (viewModel.getCryptos().contains(HomeViewModel.litecoin.coinName)) {
                        graphDisposables.add(viewModel.observePrice(HomeViewModel.litecoin)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe((ltcPrice) -> {
                                    updateDifference(ltcPrice,
                                            HomeViewModel.litecoin,
                                            viewModel.getDirection(HomeViewModel.litecoin),
                                            viewModel.getStartingPrice(HomeViewModel.litecoin));
                                    if (coin.equals(HomeViewModel.litecoin)) {
                                        appendPrice(ltcPrice.floatValue());
                                    }
                                }));
                    }

                    // A coin with no stored trade still needs live prices to move its chart.
                    if (!viewModel.getCryptos().contains(coin.coinName)) {
                        graphDisposables.add(viewModel.observePrice(coin)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe((price) -> appendPrice(price.floatValue())));
                    }

                    // Saves the new up trade. shareChart emits only on the next stop tap, so the
                    // money update and removeCrypto wait until the trade is closed.
                    upClicks()
                            .subscribe(price -> {
                                Log.v(TAG, "Price" + price);
                                setPendingPair(currentPair(), "up");
                                shareChart(getActivity())
                                        .subscribe(money -> {
                                            showMoney(money);
                                            viewModel.removeCrypto(coin);
                                        });
                            });

                    downClicks()
                            .subscribe(price -> {
                                setPendingPair(currentPair(), "down");
                                shareChart(getActivity())
                                        .subscribe(money -> {
                                            showMoney(money);
                                            viewModel.removeCrypto(coin);
                                        });
                            });

                    Log.v(TAG, "[handleCrypto] cryptoPreviouslyActive: " + cryptoPreviouslyActive);

                    // The coin was active when chosen and is still listed, so its trade is redrawn
                    // from the stored start price and direction, and the next stop tap settles it.
                    if (cryptoPreviouslyActive) {
                        if (viewModel.getCryptos().contains(coin.coinName)) {
                            restoreTrade(coin,
                                    viewModel.getStartingPrice(coin),
                                    viewModel.getDirection(coin));
                            shareChart(getActivity())
                                    .subscribe(money -> {
                                        showMoney(money);
                                        viewModel.removeCrypto(coin);
                                    });
                        }
                    } else {
                        // No stored trade for this coin: the up and down buttons are shown.
                        resetLayout();
                    }
                })));
    }

    /**
     * Same as upClicks but opens a down trade with the red glow image.
     */
    public Observable<Float> downClicks() {
        return RxView.clicks(down)
                .map((clicks) -> {
                    addPriceLine(currentPrice);
                    startPrice = currentPrice;
                    direction = "down";
                    showDifference(selectedCoin, 0.0);
                    showTradeStarted(startPrice, false);
                    picture.setImageResource(R.drawable.ic_trending_down_white_36dp);
                    picture.setBackgroundResource(R.drawable.red_glow_circle);
                    return currentPrice;
                });
    }

    /**
     * Shows the dialog right away and returns its choice as a Single for handleRateUsChoice.
     */
    private Single<String> showRateUsDialog(boolean rewarded) {
        RateUsDialog dialog = new RateUsDialog(getActivity(), rewarded);
        dialog.show();
        return dialog.observeChoice();
    }

    /**
     * Green only for a strict rise, so an unchanged price shows red.
     */
    private void showPriceColor(double value, boolean increased) {
        if (increased) {
            priceText.setTextColor(getResources().getColor(R.color.glowing_green));
        } else {
            priceText.setTextColor(getResources().getColor(R.color.red));
        }
        showPriceText(value);
    }

    public Single<Boolean> requestInvite() {
        return showInviteDialog();
    }

    /**
     * Pulses the live price label and shows the value with precision 1 and a '$' suffix.
     */
    private void showPriceText(double value) {
        ScaleAnimation anim = new ScaleAnimation(1f, 1.1f, 1f, 1.1f);
        anim.setDuration(100);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(1);
        priceText.setAnimation(anim);
        anim.start();
        priceText.setText(NumberUtil.format(value, 1) + "$");
    }

    /**
     * Each stop tap closes the open trade and emits the revalued balance. When the shown profit is
     * above 20, it first opens a dialog with the chart image and profit labels that can be shared.
     */
    public Observable<Double> shareChart(Activity activity) {
        return RxView.clicks(stop)
                .flatMap(click -> Observable.create(emitter -> {
                    String diff = difference.getText().toString();
                    if (diff.trim().length() > 0) {
                        // The '+' and trailing '$' are cut before parsing: "+123.45$" gives
                        // 123.45, which exceeds 20, while "+5.00$" and any loss skip the dialog.
                        if (diff.startsWith("+") && NumberUtil.parse(diff.substring(1, diff.length() - 1)) > 20) {

                            Bitmap bitmap = graph.getChartBitmap();

                            final Dialog dialog = new Dialog(getActivity(),
                                    android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
                            dialog.setContentView(R.layout.profit_graph);

                            ImageView image = dialog.findViewById(R.id.image);
                            ImageButton close = dialog.findViewById(R.id.x);
                            close.setOnClickListener(v -> dialog.dismiss());

                            // 200 px taller than the chart so the three labels fit above it.
                            Bitmap profitBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                                    bitmap.getHeight() + 200, Bitmap.Config.ARGB_8888);

                            // Each drawLabel adds 60, so the three labels land at offsets 20, 80
                            // and 140, and chartOffset ends at 200, matching the extra height.
                            chartOffset = 20;
                            drawLabel(profitBitmap,
                                    getResources().getString(R.string.profit) + " "
                                            + difference.getText().toString());
                            drawLabel(profitBitmap, getResources().getString(R.string.start_price) + " " + NumberUtil.format(startPrice, 3));
                            drawLabel(profitBitmap, getResources().getString(R.string.current_value) + " " + NumberUtil.format(currentPrice, 3));

                            Canvas canvas = new Canvas(profitBitmap);

                            // Draws the chart below the labels, at y = 200.
                            canvas.drawBitmap(bitmap,
                                    0f,
                                    chartOffset,
                                    new Paint());
                            image.setImageBitmap(profitBitmap);

                            Button share = dialog.findViewById(R.id.share);

                            share.setOnClickListener(v -> {
                                        // Sharing happens only when the permission is granted.
                                        // Otherwise the WRITE_EXTERNAL_STORAGE array and request
                                        // code 1234 go to the other call, and nothing is shared on
                                        // this tap.
                                        if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(),
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                            shareBitmap(profitBitmap);
                                        } else {
                                            androidx.core.app.ActivityCompat.requestPermissions(activity,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    1234);
                                        }
                                    });
                            dialog.show();
                        }
                    }
                    // The stop tap always closes the trade, whether or not the dialog was shown.
                    emitter.onNext(true);
                })
            ).map((result -> {
                // Removes the start line, restores the up and down buttons, sets startPrice to 0
                // so appendPrice stops revaluing, and emits currentValue for showMoney.
                clearPriceLine();
                combinedData.notifyDataChanged();
                graph.notifyDataSetChanged();
                graph.invalidate();
                hideTradeViews();
                startPrice = 0;
                return currentValue;
            }));
    }

    /**
     * Builds the line set from a copy of the entries window on the right axis and puts an animated
     * icon on entry 6.
     */
    private void setupLineChart(CombinedData data) {
        ArrayList<Entry> lineSeries = new ArrayList<>(Arrays.asList(entries));

        lineDataSet = new LineDataSet(lineSeries, "Lines");
        lineDataSet.setValueTextColor(getResources().getColor(R.color.white));
        lineDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        lineDataSet.setValueTextSize(10f);
        lineDataSet.setDrawValues(true);
        lineDataSet.setDrawIcons(true);
        lineDataSet.setValueFormatter(yAxisFormatter());

        AnimationDrawable animation = (AnimationDrawable) getResources().getDrawable(R.drawable.lasticon);
        fakeAnim.setImageDrawable(animation);

        // Needs the window to hold at least seven entries for index 6 to exist.
        lineDataSet.getEntryForIndex(6).setIcon(animation);
        animation.start();

        LineData lineData = new LineData();
        lineData.addDataSet(lineDataSet);

        data.setData(lineData);

        graph.setData(data);
        data.notifyDataChanged();
    }

    /**
     * Saves the bitmap off the main thread, then offers it with a text line through a chooser. A
     * save error ends here without sharing, and a missing target activity is only printed.
     */
    private Disposable shareBitmap(Bitmap bitmap) {
        return saveBitmap(getActivity(), bitmap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((uri, err) -> {
                    if (err != null) return;
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                            "Check out Crypto Exchange Game: https://play.google.com/store/apps/details?id=com.zentalio");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    try {
                        startActivity(Intent.createChooser(shareIntent, "My Profile ..."));
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                });
    }

    /**
     * Inserts the bitmap into MediaStore under a title made of a fixed prefix and the current time
     * in milliseconds, and emits the returned string parsed as a Uri.
     */
    public Single<Uri> saveBitmap(Context context, Bitmap bitmap) {
        return Single.create(emitter -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

            // An exception thrown here reaches the subscriber as an error through Single.create,
            // and shareBitmap then returns without sharing.
            emitter.onSuccess(Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "CryptoExchangeGame" + DateTime.now().getMillis(), null)));
        });
    }

    /**
     * Loads Branch rewards, redeems the whole credit balance and emits the redeemed count, only
     * when both steps succeed.
     */
    public Observable<Integer> observeInviteResult() {
        return Observable.create(emitter -> {
            Branch instance = Branch.getInstance(getActivity().getApplicationContext());

            instance
                    .loadRewards((success, error) -> {
                        if (success) {
                            int coins_count = Branch.getInstance(getActivity().getApplicationContext()).getCredits();
                            // Redeems exactly the count just read, so the count emitted is the
                            // amount taken from the balance.
                            Branch.getInstance(getActivity().getApplicationContext()).redeemRewards(coins_count, (addSuccess, addError) -> {
                                if (addError == null) {
                                    emitter.onNext(coins_count);
                                }
                            });
                        }
                    });
        });
    }

    /**
     * Draws one centred white bold line of text onto the bitmap at the current chartOffset and
     * moves chartOffset down.
     */
    private BitmapDrawable drawLabel(Bitmap bitmap, String text) {
        Typeface font = Typeface.create("Helvetica", Typeface.BOLD);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTypeface(font);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dpToPx(getActivity(), 15));
        Rect textRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), textRect);

        Canvas canvas = new Canvas(bitmap);

        // Text as wide as the canvas minus 4 px drops from 15 dp to 7 dp.
        if (textRect.width() >= (canvas.getWidth() - 4))
            paint.setTextSize(dpToPx(getActivity(), 7));

        int xPos = (canvas.getWidth() / 2) - 2;
        // Centres the text vertically around y = 50 inside its slot; with ascent -20 and descent
        // 6, yPos is 43.
        int yPos = (int) (((paint.descent() + paint.ascent()) / 2) + 50);

        // every label is drawn 60px below the previous one
        int offset = chartOffset;
        chartOffset = offset + 60;

        canvas.drawText(text, xPos, yPos + offset, paint);

        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Rounds to the nearest pixel: 15 dp at density 1.5 gives 22.5 + 0.5 = 23, and at density 2
     * gives 30.5, truncated to 30.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) ((double) dp * context.getResources().getDisplayMetrics().density + 0.5);
    }

    /**
     * INVISIBLE hides the spinner but keeps its space in the layout.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            this.loading.setVisibility(ProgressBar.VISIBLE);
        } else {
            this.loading.setVisibility(ProgressBar.INVISIBLE);
        }
    }

    /**
     * Adds one live price: it slides both windows left, appends the new point and candle, revalues
     * the open trade, and rescales the right axis to the visible prices and start line.
     */
    public void appendPrice(float price) {
        // The colour is decided before currentPrice is overwritten below.
        showPriceColor(price, price > currentPrice);

        // Drops the oldest candle; the last slot is then filled with the new one, so the length
        // stays the same.
        System.arraycopy(candleEntries,
                1,
                candleEntries,
                0,
                candleEntries.length - 1);

        // The candle runs from the previous price to this one. With currentPrice 100 and price
        // 103, high is 103, low is 100, the open is 100 and the close is 103.
        float high = currentPrice >= price ? currentPrice : price;
        float low = currentPrice < price ? currentPrice : price;

        candleEntries[candleEntries.length - 1] = new CandleEntry(entriesCount,
                high,
                low,
                currentPrice,
                price,
                price);

        System.arraycopy(entries,
                1,
                entries,
                0,
                entries.length - 1);

        entries[entries.length - 1] = new Entry(entriesCount, price);

        // In candle mode the candle set is rebuilt from the shifted array and swapped into the
        // chart data.
        if (graphMode.equals("candles")) {
            combinedData.removeDataSet(candleDataSet);
            candleDataSet = createCandleSet(candleEntries);
            combinedData.getCandleData().addDataSet(candleDataSet);
        }

        // Updated only after the candle is built, because the candle uses the old value as its
        // open.
        currentPrice = price;
        Log.v(TAG, "[append] Price: " + price);

        // In line mode the set drops its first point and gains the new one, keeping its length.
        if (graphMode.equals("classic")) {
            lineDataSet.removeFirst();
            lineDataSet.addEntry(new Entry(entriesCount, price));

            lineDataSet.notifyDataSetChanged();
            combinedData.getLineData().notifyDataChanged();

            // Clears the icons on the first six entries and puts a fresh animated icon on entry 6.
            for (int i = 0; i <= 5; ++i)
                lineDataSet.getEntryForIndex(i).setIcon(null);

            AnimationDrawable animation = (AnimationDrawable) getResources().getDrawable(R.drawable.lasticon);
            fakeAnim.setImageDrawable(animation);
            lineDataSet.getEntryForIndex(6).setIcon(animation);
            animation.start();
            combinedData.removeDataSet(candleDataSet);
            combinedData.removeDataSet(candleDataSet);
        }

        combinedData.notifyDataChanged();

        // Revalues the open trade. Up trades scale with the price ratio, and down trades scale
        // with its inverse.
        if (startPrice != 0) {
            double investedAmount = this.investedAmount;
            if (direction.equals("up")) {
                if (price >= startPrice) {
                    // Up example: stake 1000, start 100 and price 110 give 1000 * 110 / 100 =
                    // 1100, shown as +100.
                    currentValue = (this.investedAmount * price) / startPrice;
                    difference.setText("+" + NumberUtil.format((currentValue - investedAmount), 2) + "$");
                    difference.setTextColor(getResources().getColor(R.color.glowing_green));
                    showDifference(selectedCoin, (currentValue - investedAmount));
                } else {
                    currentValue = (this.investedAmount * price) / startPrice;
                    difference.setText(NumberUtil.format((currentValue - investedAmount), 2) + "$");
                    difference.setTextColor(getResources().getColor(R.color.glowing_red));
                    showDifference(selectedCoin, (currentValue - investedAmount));
                }
            } else {
                if (price <= startPrice) {
                    // Down example: stake 1000, start 100 and price 90 give 100 * 1000 / 90 ≈
                    // 1111.11, which is +111.11. At price 110 it gives 909.09, which is -90.91.
                    currentValue = (startPrice * this.investedAmount) / price;
                    difference.setText("+" + NumberUtil.format((currentValue - investedAmount), 2) + "$");
                    difference.setTextColor(getResources().getColor(R.color.glowing_green));
                    showDifference(selectedCoin, (currentValue - investedAmount));
                } else {
                    currentValue = (startPrice * this.investedAmount) / price;
                    difference.setText(NumberUtil.format((currentValue - investedAmount), 2) + "$");
                    difference.setTextColor(getResources().getColor(R.color.glowing_red));
                    showDifference(selectedCoin, (currentValue - investedAmount));
                }
            }
        }
        // Incremented after the new point used the old value, so the newest x is always
        // entriesCount - 1, which the x formatter labels "now".
        entriesCount += 1;

        Log.v(TAG, "[append] entriesCount: " + entries.length);

        // Finds the visible price range in the line window, which is kept in both chart modes.
        float yMin = entries[0].getY(), yMax = yMin;

        for (Entry entry : entries) {
            if (entry.getY() < yMin)
                yMin = entry.getY();
            if (entry.getY() > yMax)
                yMax = entry.getY();
        }

        // Stretches the range to include the start line so it stays on screen.
        if (priceLimitLine != null) {
            if (priceLimitLine.getLimit() < yMin)
                yMin = priceLimitLine.getLimit();
            if (priceLimitLine.getLimit() > yMax)
                yMax = priceLimitLine.getLimit();
        }

        // Pads the range by 10% on each side: a minimum of 95 and a maximum of 105 give an axis
        // from 94 to 106.
        float deltaPercent = (yMax - yMin) * 0.1f;

        graph.getAxisRight().setAxisMaximum(yMax + deltaPercent);
        graph.getAxisRight().setAxisMinimum(yMin - deltaPercent);

        graph.notifyDataSetChanged();
        graph.invalidate();
    }

    /**
     * Recomputes one coin's badge with the same formulas as appendPrice, using the shared stake,
     * and leaves currentValue and the chart untouched. Nothing happens with no start price or with
     * direction "none".
     */
    public void updateDifference(double value, CoinInfo coin, String direction, double startPrice) {
        if (startPrice != 0 && !direction.equals("none")) {
            double investedAmount = this.investedAmount;
            double currentValue;
            if (direction.equals("up")) {
                if (value >= startPrice) {
                    currentValue = (this.investedAmount * value) / startPrice;
                    showDifference(coin, (currentValue - investedAmount));
                } else {
                    currentValue = (this.investedAmount * value) / startPrice;
                    showDifference(coin, (currentValue - investedAmount));
                }
            } else {
                if (value <= startPrice) {
                    currentValue = (startPrice * this.investedAmount) / value;
                    showDifference(coin, (currentValue - investedAmount));
                } else {
                    currentValue = (startPrice * this.investedAmount) / value;
                    showDifference(coin, (currentValue - investedAmount));
                }
            }
        }
    }

    /**
     * Shows the price in the live label and draws a green start line at it on the right axis;
     * appendPrice includes it in the axis range.
     */
    public void addPriceLine(double price) {
        Log.v(TAG, "[addLine] price: " + price + " counter: " + entriesCount);

        showPriceText(price);
        priceLimitLine = new LimitLine((float) price);
        Log.v(TAG, "[addLine] " + priceLimitLine.getXOffset() + " " + priceLimitLine.getYOffset());
        priceLimitLine.setLineColor(getResources().getColor(R.color.green));
        priceLimitLine.setLineWidth(1f);

        graph.getAxisRight().addLimitLine(priceLimitLine);
        combinedData.notifyDataChanged();
        graph.invalidate();
        graph.notifyDataSetChanged();
    }

    /**
     * Switches to the trade views and shows the start price with precision 2.
     */
    public void showTradeStarted(double price, boolean restore) {
        stop.setVisibility(View.VISIBLE);
        up.setVisibility(View.GONE);
        down.setVisibility(View.GONE);
        price_text.setVisibility(View.VISIBLE);
        difference.setVisibility(View.VISIBLE);
        picture.setVisibility(View.VISIBLE);
        price_text.setText(getString(R.string.start_price) + NumberUtil.format(price, 2) + "$");
        // When restoring, the profit text that restoreTrade has just written is kept instead of
        // being reset to "+0$".
        if (!restore)
            difference.setText("+0$");
    }

    /**
     * Resets the chart for a freshly loaded history and returns a stream that flips between candle
     * and line mode on each tap of the candle button. Each tap emits the new mode.
     */
    @SuppressLint("CheckResult")
    public Observable<String> loadChart(Crypto item, CoinInfo coin, String mode, double startingPrice) {
        graphMode = mode;
        selectedCoin = coin;
        startPrice = startingPrice;
        // Uses the last historical price as the current price, which requires a non-empty price
        // list.
        currentPrice = (float) item.getPrices().get(item.getPrices().size() - 1).price;
        // The toggle shows the trending-up image in candle mode and the candle image otherwise,
        // matching the swap done on each tap below.
        if (mode.equals("candles")) {
            candle.setImageResource(R.drawable.ic_trending_up_white_36dp);
        } else {
            candle.setImageResource(R.drawable.candle);
        }

        configureChart();
        showPriceText(currentPrice);
        clearPriceLine();

        entries = new Entry[item.getPrices().size()];

        // The next appended point gets x = size, right after the history's last index.
        entriesCount = item.getPrices().size();

        combinedData = new CombinedData();
        combinedData.setValueTextSize(0);
        combinedData.setDrawValues(false);

        candleEntries = new CandleEntry[item.getPrices().size()];

        for (int i = 0; i < item.getPrices().size(); ++i) {
            float price = (float) item.getPrices().get(i).price;

            entries[i] = new Entry(i, price);

            // Each candle spans the previous and current prices: prices 100 then 102 give high
            // 102, low 100, open 100 and close 102.
            if (i > 0) {
                float hi = item.getPrices().get(i - 1).price >= price ?
                        (float) item.getPrices().get(i - 1).price : price;
                float low = item.getPrices().get(i - 1).price < price ?
                        (float) item.getPrices().get(i - 1).price : price;

                candleEntries[i] = new CandleEntry(i,
                        hi,
                        low,
                        (float) item.getPrices().get(i - 1).price,
                        price,
                        price);
            } else {
                // The first price has no predecessor, so its candle is flat.
                candleEntries[i] = new CandleEntry(i, price, price, price, price, price);
            }
        }

        if (mode.equals("candles")) {
            setupCandleChart(combinedData);
        } else {
            setupLineChart(combinedData);
        }

        graph.setData(combinedData);
        graph.animateX(500);
        return RxView.clicks(candle).map((click) -> {
            // Builds the line set and then removes the candle set, so only the line set is left in
            // the chart data.
            if (graphMode.equals("candles")) {
                graphMode = "classic";
                graph.clear();
                candle.setImageResource(R.drawable.candle);
                setupLineChart(combinedData);
                combinedData.removeDataSet(candleDataSet);
            } else {
                // Builds the candle set and then removes the line set, the reverse of the branch
                // above.
                graphMode = "candles";
                graph.clear();
                candle.setImageResource(R.drawable.ic_trending_up_white_36dp);
                setupCandleChart(combinedData);
                combinedData.removeDataSet(lineDataSet);
            }
            combinedData.notifyDataChanged();
            graph.setData(combinedData);
            graph.notifyDataSetChanged();
            graph.invalidate();
            return graphMode;
        });
    }

    /**
     * Builds a candle set from the current candle window and sets it on the chart.
     */
    private void setupCandleChart(CombinedData data) {
        candleDataSet = createCandleSet(candleEntries);
        CandleData candleData = new CandleData(candleDataSet);
        data.setData(candleData);
        graph.setData(data);
        data.notifyDataChanged();
    }

    /**
     * Copies the array into a list for the set. Rising candles are filled light green, falling
     * ones red, and flat ones such as the first history candle use the neutral blue.
     */
    private CandleDataSet createCandleSet(CandleEntry[] candleEntries) {
        ArrayList<CandleEntry> candleEntrySet = new ArrayList<>(Arrays.asList(candleEntries));

        CandleDataSet candleDataSet = new CandleDataSet(candleEntrySet, "candles");

        candleDataSet.setValueFormatter(yAxisFormatter());

        candleDataSet.setColor(Color.rgb(80, 80, 0));
        candleDataSet.setShadowColor(getResources().getColor(R.color.white));
        candleDataSet.setBarSpace(0.3f);
        candleDataSet.setShadowWidth(2f);
        candleDataSet.setShowCandleBar(true);
        candleDataSet.setDecreasingColor(Color.RED);
        candleDataSet.setDecreasingPaintStyle(Paint.Style.FILL);
        candleDataSet.setIncreasingColor(Color.rgb(122, 242, 84));
        candleDataSet.setIncreasingPaintStyle(Paint.Style.FILL);
        candleDataSet.setNeutralColor(Color.BLUE);

        candleDataSet.setValueTextColor(getResources().getColor(R.color.white));
        candleDataSet.setValueTextSize(10f);
        candleDataSet.setDrawValues(true);

        return candleDataSet;
    }

    /**
     * Redraws a stored trade after a coin load: direction image, start price, badge text and start
     * line. Without a valid start price and direction, it clears the line and views and sets
     * startPrice to 0.
     */
    public void restoreTrade(CoinInfo coin, double startPrice, String direction) {
        Log.v(TAG, "[setUpStartingPrice]");
        if (startPrice != 0 && !direction.equals("none")) {
            this.direction = direction;
            if (this.direction.equals("up")) {
                picture.setImageResource(R.drawable.ic_trending_up_white_36dp);
                picture.setBackgroundResource(R.drawable.green_glow_circle);
            } else {
                picture.setImageResource(R.drawable.ic_trending_down_white_36dp);
                picture.setBackgroundResource(R.drawable.red_glow_circle);
            }
            this.startPrice = startPrice;
            selectedCoin = coin;
            double investedAmount = currentValue;
            // Uses the same up and down formulas as appendPrice, applied to the last loaded price.
            if (this.direction.equals("up")) {
                if (currentPrice >= startPrice) {
                    currentValue = (this.investedAmount * currentPrice) / startPrice;
                    difference.setText("+" + NumberUtil.format((currentValue - investedAmount), 2) + "$");
                    difference.setTextColor(getResources().getColor(R.color.glowing_green));
                } else {
                    currentValue = (this.investedAmount * currentPrice) / startPrice;
                    difference.setText(NumberUtil.format((currentValue - investedAmount), 2) + "$");
                    difference.setTextColor(getResources().getColor(R.color.glowing_red));
                }
            } else {
                if (currentPrice <= startPrice) {
                    currentValue = (startPrice * this.investedAmount) / currentPrice;
                    difference.setText("+" + NumberUtil.format((currentValue - investedAmount), 2) + "$");
                    difference.setTextColor(getResources().getColor(R.color.glowing_green));
                } else {
                    currentValue = (startPrice * this.investedAmount) / currentPrice;
                    difference.setText(NumberUtil.format((currentValue - investedAmount), 2) + "$");
                    difference.setTextColor(getResources().getColor(R.color.glowing_red));
                }
            }
            // restore is true so showTradeStarted keeps the profit text written just above.
            showTradeStarted(startPrice, true);
            addPriceLine(startPrice);
        } else {
            clearPriceLine();
            hideTradeViews();
            this.startPrice = 0;
        }
    }

    /**
     * Any coin other than bitcoin or ethereum selects the litecoin button.
     */
    public void highlightCoin(CoinInfo coinInfo) {
        if (coinInfo.equals(HomeViewModel.bitcoin)) {
            btc.setSelected(true);
            eth.setSelected(false);
            ltc.setSelected(false);
        } else if (coinInfo.equals(HomeViewModel.ethereum)) {
            btc.setSelected(false);
            eth.setSelected(true);
            ltc.setSelected(false);
        } else {
            btc.setSelected(false);
            eth.setSelected(false);
            ltc.setSelected(true);
        }
    }

    /**
     * Stores the trade's start price and coin with its direction through the view model.
     */
    public void setPendingPair(Pair<Double, CoinInfo> pair, String direction) {
        viewModel.saveCrypto(pair, direction);
    }

    /**
     * Shows the credit count in a non-cancelable dialog. The close button only dismisses it, while
     * the redeem button adds the coins once and then dismisses it.
     */
    public Disposable showRewardDialog(int coins) {
        Dialog dialog = new Dialog(getActivity(),
                android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
        dialog.setContentView(R.layout.show_coins);

        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setTitle("Invite friends reward!");

        TextView congrats = dialog.findViewById(R.id.congrats);
        congrats.setText(getActivity().getString(R.string.congratulations_you_received) + coins + "$!");

        ImageButton close = dialog.findViewById(R.id.x);
        RxView.clicks(close).subscribe((click) -> dialog.dismiss());

        Button redeem = dialog.findViewById(R.id.redeem);

        dialog.show();

        // With 0 coins, redeem taps are ignored. Otherwise take(1) stops after the first tap, so
        // addMoney runs once and the dialog closes when it completes.
        return RxView.clicks(redeem)
                .filter((click) -> coins != 0).take(1)
                .flatMapCompletable((click) -> viewModel.addMoney(coins))
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(dialog::dismiss);
    }

}
