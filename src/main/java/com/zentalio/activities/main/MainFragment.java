/*
 * Runs the wallet tab: onAttach obtains MainViewModel, and onCreateView binds the views and
 * restores list and chart mode. It then calls loadWallet at once when online, or on each true
 * emission of observeConnection. loadWallet subscribes to the rate-us prompt, the money total,
 * wallet items, invite clicks, rewards and the adapter's amount changes. Wallet items go through
 * handleWalletItems to observeCryptos and then setupWalletAdapter, whose sell events open a
 * confirmation dialog that ends in viewModel.sell. Price streams either update the adapter or feed
 * checkSell, and listMode, mode and walletAdapter are shared by all these paths.
 */
package com.zentalio.activities.main;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;

import com.zentalio.R;
import com.zentalio.activities.easy.EasyActivity;
import com.zentalio.activities.home.HomeActivity;
import com.zentalio.activities.main.di.DaggerMainComponent;
import com.zentalio.activities.main.di.MainModule;
import com.zentalio.activities.main.mvp.model.MainModel;
import com.zentalio.activities.main.mvp.view.ConfirmationDialog;
import com.zentalio.activities.main.mvp.view.RateUsDialog;
import com.zentalio.activities.main.viewmodel.MainViewModel;
import com.zentalio.activities.main.viewmodel.MainViewModelFactory;
import com.zentalio.activities.market.model.PricePoint;
import com.zentalio.activities.shared.RewardDialog;
import com.zentalio.activities.shared.ShareDialog;
import com.zentalio.app.data.TradingRepository;
import com.zentalio.app.format.NumberUtil;
import com.zentalio.app.network.model.Crypto;
import com.zentalio.app.network.model.WalletAdapter;
import com.zentalio.app.network.model.WalletItem;

import androidx.core.util.Pair;
import com.jakewharton.rxbinding2.view.RxView;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Wallet tab: balance, wallet list, and the reward, rate-us and sell dialogs. Subscriptions go
 * into the five CompositeDisposable fields, and each of them has clear() called in onDestroy.
 */
public class MainFragment extends Fragment {

	public static final String TAG = MainFragment.class.getSimpleName();
	TextView money;
	ListView walletItems;
	Button invite;
	TextView buyItems;

	ProgressBar loading;

	ImageButton listOrGraph;

	ImageButton candle;

	/**
	 * Starts from viewModel.isListMode and decides whether a new WalletAdapter is detailed and
	 * whether the candle button shows.
	 */
	private boolean listMode;
	/**
	 * Null until the first setupWalletAdapter call; the toggles and updatePrices skip adapter work
	 * while it is null.
	 */
	private WalletAdapter walletAdapter;
	private MainViewModel viewModel;
	/**
	 * Relays each adapter's auto events to updateAmount; it outlives adapter swaps, so the single
	 * subscription made in loadWallet keeps working.
	 */
	private PublishSubject<Pair<WalletItem, Integer>> walletItemsSubject = PublishSubject.create();
	private final CompositeDisposable walletSubscriptions = new CompositeDisposable();
	private final CompositeDisposable dataSubscriptions = new CompositeDisposable();
	private final CompositeDisposable graphSubscriptions = new CompositeDisposable();
	private final CompositeDisposable cryptoSubscriptions = new CompositeDisposable();
	private final CompositeDisposable priceSubscriptions = new CompositeDisposable();
	/**
	 * True only until the first handleWalletItems call, which alone runs fillGraph and the
	 * graph-fill price stream.
	 */
	private boolean graphFillPending = true;
	/**
	 * Either "classic" or "candles"; passed to new adapters and to setCurrency on toggle.
	 */
	private String mode;


	private void showShareDialog()
    {
        ShareDialog shareDialog = new ShareDialog(getContext());
        shareDialog.show();
    }

	/**
	 * The loading bar shown here is hidden only by setupWalletAdapter, by an empty later wallet
	 * list or by a failed price fetch in handleWalletItems.
	 */
	private void loadWallet()
	{
		showLoading(true);
		// The rate-us dialog opens only when the view model is ready and shouldAskRateUs is true;
		// a choice starting with "rate_us" also opens the store before handleRateUsChoice records
		// it.
		dataSubscriptions.add(viewModel.observeReady()
				.subscribeOn(AndroidSchedulers.mainThread())
				.filter(ready -> ready)
				.map(ready -> viewModel.shouldAskRateUs())
				.filter(ask -> ask)
				.flatMapSingle(ask -> requestRateUs(viewModel.isShowFlagEnabled()))
				.subscribe(result -> {
					if(result.startsWith("rate_us"))
					{
						EasyActivity.openPlayStore(getContext());
					}

					viewModel.handleRateUsChoice(result);
				}));
		
		// The total is floored before display, e.g. 1234.99 is passed on as 1234.0.
		dataSubscriptions.add(viewModel.observeMoney()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(price -> showMoney(Math.floor(price))));
		
		// Wallet updates live in walletSubscriptions, the same composite as reward redeem clicks.
		walletSubscriptions.add(observeWalletUpdates());

		dataSubscriptions.add(setupInviteButton());
		dataSubscriptions.add(observeRewards());
        dataSubscriptions.add(observeWalletChanges());
	}

	private Disposable observeWalletUpdates() {
		return viewModel.observeWalletItems()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(items -> handleWalletItems(items));
	}

	private Observable<Object> inviteClicks()
	{
		return RxView.clicks(invite);
	}

	private Disposable observeRewards()
	{
		// Each reward emitted opens a RewardDialog through showReward.
		return viewModel.observeReward(getContext().getApplicationContext())
				.subscribe(reward -> showReward(reward));
	}

	/**
	 * Flips mode between "classic" and "candles" and swaps the icon. Until the first
	 * setupWalletAdapter, walletAdapter is null, so only the field changes, and the adapter later
	 * receives mode when it is constructed.
	 */
	private void toggleCandles() {
		if(mode.equals("candles"))
        {
            mode = "classic";
            candle.setImageResource(R.drawable.candle);
            if(walletAdapter != null)
            {
                walletAdapter.setCurrency(mode);
            }
        }
        else
        {
            mode = "candles";
            candle.setImageResource(R.drawable.ic_trending_up_white_36dp);
            if(walletAdapter != null)
            {
                walletAdapter.setCurrency(mode);
            }
        }
	}

	public Disposable observeWalletChanges() {

		// Each (item, value) pair from the current adapter's auto events becomes a
		// viewModel.updateAmount call.
		return getWalletItemsSubject().subscribe(pair -> viewModel.updateAmount(pair));
	}

	
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The view model must exist before onCreateView, which reads isListMode from it.
		viewModel = ViewModelProviders.of(this, new MainViewModelFactory(new MainModel(new TradingRepository(getActivity())))).get(MainViewModel.class);
		viewModel.init(getActivity());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DaggerMainComponent.builder().mainModule(new MainModule(getActivity())).build().inject(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(getContext(), R.layout.activity_main, null);
		ButterKnife.bind(this, view);
		listMode = viewModel.isListMode();
		mode = listMode ? "classic" : "candles";
		Log.v(TAG, "mode: " + mode + " list: " + listMode);

		setupListToggle();
		setupCandleButton();

		// toggleCandles flips mode, so list mode ends up starting in "candles" with the trending
		// icon and graph mode in "classic" with the candle icon.
		toggleCandles();
		// In list mode this replaces the candle listener from setupCandleButton with one doing the
		// same toggle, and shows the button.
		setListMode(listMode);


		try
		{
			// isOnline can throw IOException or InterruptedException; either is only printed, and
			// then nothing is loaded.
			if(NumberUtil.isOnline())
			{
				loadWallet();
			}
			else
			{
				showToast(getString(R.string.please_check_your_internet_connection));
				// Each true emission calls loadWallet, which adds its subscriptions again.
				dataSubscriptions.add(viewModel.observeConnection().subscribe(result -> {
					if(result)
					{
						loadWallet();
					}
				}));
			}
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}


		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// clear() disposes every held subscription but leaves each composite usable.
		walletSubscriptions.clear();
		dataSubscriptions.clear();
		graphSubscriptions.clear();
		viewModel.reset();
		cryptoSubscriptions.clear();
		priceSubscriptions.clear();
	}

	@Override
	public void onResume() {
		super.onResume();
		viewModel.finishRateUs();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Runs because HomePagerAdapter uses BEHAVIOR_SET_USER_VISIBLE_HINT; the cast assumes
			// the host is HomeActivity, and a null activity means the fragment is not attached.
			HomeActivity activity = (HomeActivity) getActivity();
			if (activity != null) {
				activity.setBackNavigator(null);
			}
		}
	}
	
	public Disposable setupListToggle() {
		return RxView.clicks(listOrGraph).subscribe(click -> {
			if (walletAdapter != null) {
				// XOR with true flips listMode. Clicks do nothing until walletAdapter exists; the
				// choice is saved as "LIST" in the "EASY" preferences.
				listMode ^= true;
				// UI
				setListMode(listMode);
				// Save change
				getContext().getSharedPreferences("EASY", Context.MODE_PRIVATE).edit()
					.putBoolean("LIST", listMode).apply();
				// Let the adapter do the rest
				walletAdapter.setDetailed(listMode);
			}
		});
	}

	public Disposable setupInviteButton() {
		return inviteClicks()
				.subscribe(click -> showShareDialog());
	}
	
	private Disposable observeSellPrices(final List<WalletItem> walletItems, final Map<String, Crypto> cryptos) {
		return viewModel.observePrices(walletItems)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(result -> {
					// A null merge result ends the emission; otherwise priceSubscriptions is
					// cleared first so each emission replaces the previous confirmation and
					// checkSell subscriptions instead of stacking them.
					Map<String, Crypto> map = viewModel.mergePrices(cryptos, result);
					if(map != null)
					{
						priceSubscriptions.clear();
						priceSubscriptions.add(observeConfirmations(walletItems, map));
						for (final String id : map.keySet())
						{
							List<PricePoint> points = map.get(id).getPrices();
							// The sell check uses the newest PricePoint, so every merged Crypto
							// must carry a non-empty price list or get() throws.
							double last = points.get(points.size() - 1).price;

								priceSubscriptions.add(viewModel.checkSell(id, last)
								.subscribe(pair -> showSellDialog(pair.first, pair.second)));
							
							
						}
					}
				});
	}

	public void setupCandleButton()
	{
		candle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				toggleCandles();
			}
		});
	}
	
	private Disposable observeConfirmations(final List<WalletItem> walletItems, final Map<String, Crypto> cryptos) {
		// setupWalletAdapter runs as soon as this is called; each sell event carries ((item,
		// price), n), opens a confirmation dialog, and only a percentage above zero reaches
		// viewModel.sell with n.
		return setupWalletAdapter(walletItems, cryptos)
				.subscribe(pair -> {
					Log.v(TAG, "showConfirmDialog");
					confirmSale(pair.first.first, pair.first.second)
						.filter(percent -> {
							Log.v(TAG, "sold percentage: " + percent);
							return percent > 0;
						})
						.subscribe(percent -> viewModel.sell(pair.first.first, pair.first.second, percent, pair.second));
				});
	}
	
	public void showLoading(boolean value)
	{
		if(value)
		{
			loading.setVisibility(View.VISIBLE);
			// bringToFront keeps the bar drawn above the list while it shows.
			loading.bringToFront();
		}
		else
		{
			// INVISIBLE keeps the bar's layout space, so the views around it do not move.
			loading.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Keeps the adapter unless it is null or has no cryptos. A new adapter forwards its auto events into
	 * walletItemsSubject, which observeWalletChanges turns into updateAmount calls. An empty
	 * cryptos map shows buyItems instead of the list. This always hides loading.
	 */
	public PublishSubject<Pair<Pair<WalletItem, Double>, Integer>>
	setupWalletAdapter(final List<WalletItem> walletItems, final Map<String, Crypto> cryptos)
	{
		if (walletAdapter == null || walletAdapter.hasNoCryptos()) {
			walletAdapter = new WalletAdapter(walletItems, cryptos, getContext(), listMode, mode);
			// Only a newly built adapter is wired to walletItemsSubject; setData keeps the
			// existing wiring.
			walletAdapter.getAutoEvents().subscribe(pair -> walletItemsSubject.onNext(pair));
			this.walletItems.setAdapter(walletAdapter); }
		else
		{
			walletAdapter.setData(walletItems, cryptos);
		}
		
		
		if(cryptos.size() > 0)
		{
			this.walletItems.setVisibility(View.VISIBLE);
			buyItems.setVisibility(View.INVISIBLE);
		}
		else
		{
			this.walletItems.setVisibility(View.INVISIBLE);
			buyItems.setVisibility(View.VISIBLE);
		}
		
		showLoading(false);
		return walletAdapter.getSellEvents();
	}
	
	private void showReward(final int reward)
    {
    	
        RewardDialog rewardDialog = new RewardDialog(getContext(), reward);
        // The redeem subscription goes into walletSubscriptions so onDestroy clears it.
        walletSubscriptions.add(observeRewardRedeem(reward, rewardDialog));
        rewardDialog.show();
    }

    public PublishSubject<Pair<WalletItem, Integer>> getWalletItemsSubject() {
        return walletItemsSubject;
    }

    private Disposable observeRewardRedeem(final int reward, final RewardDialog rewardDialog) {
        // take(1) makes only the first redeem click add the reward; the dialog is dismissed on the
        // main thread once addReward completes.
        return rewardDialog
                .redeemClicks().take(1)
                .flatMapCompletable(click -> viewModel.addReward(reward)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()))
                .subscribe(rewardDialog::dismiss);
    }
    
    private void showToast(String text)
	{
		Toast toast = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT);
        toast.show();
	}
    
    private Single<String> requestRateUs(boolean rateOffer)
   	{
       	RateUsDialog dialog = new RateUsDialog(getContext(), rateOffer);
           dialog.show();
           // The Single delivers the choice string that loadWallet tests for a "rate_us" prefix.
           return dialog.observeChoice();
   	}

    private void handleWalletItems(final List<WalletItem> walletItems) 
    {
		Log.v("WALLET ITEMS", String.valueOf(walletItems.size()));
		// Clearing first drops the previous emission's crypto, confirmation and graph-fill
		// subscriptions before new ones are made.
		cryptoSubscriptions.clear();
		updateEmptyState(walletItems);





		// First emission: fill every item's graph, then watch cryptos for confirmations and graph
		// prices. Later emissions rebuild the adapter only when hasPrices is true.
		if (graphFillPending) {
			graphFillPending = false;
			Log.v(TAG, "Getting graph fill");


			for (WalletItem item : walletItems)
			{
				viewModel.fillGraph(item);
			}
			
			cryptoSubscriptions.add(viewModel.observeCryptos(walletItems)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(cryptos -> {
						Log.v(TAG, cryptos.toString());
						cryptoSubscriptions.add(observeConfirmations(walletItems, cryptos));
						cryptoSubscriptions.add(observeGraphFill(walletItems));
					}, e -> {
						showLoading(false);
						showToast(getString(R.string.please_check_your_internet_connection));
					}));
		} 
		else 
		{
			if(walletItems.size() > 0)
			{
				// No scheduler operators here, so this runs on the thread observeCryptos emits on.
				cryptoSubscriptions.add(viewModel.observeCryptos(walletItems)
					
						.subscribe(cryptos -> {
							// Prices are appended and the adapter rebuilt or refreshed only when
							// the view model already has them.
							if(viewModel.hasPrices())
							{	
								setupWalletAdapter(walletItems, viewModel.appendPrices(walletItems, cryptos));
							}
							
							// Either live prices feed observeSellPrices, which sets up
							// confirmations itself after merging, or confirmations are set up
							// directly on these cryptos.
							if(viewModel.shouldObservePrices(walletItems)) 
							{
								cryptoSubscriptions.add(observeSellPrices(walletItems, cryptos));
							} 
							else 
							{
								cryptoSubscriptions.add(observeConfirmations(walletItems, cryptos));
							}
						}, e -> showToast(getString(R.string.please_check_your_internet_connection))));
			}
			else
			{
				// An empty later list only hides the loading bar; the empty state is already shown
				// by updateEmptyState.
				showLoading(false);
			}
		}
	}
    
    private Disposable observeGraphFill(final List<WalletItem> walletItems) 
    {
		// Price maps go to the adapter; emissions before an adapter exists are dropped by
		// updatePrices.
		return viewModel.observePrices(walletItems)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(cryptos -> updatePrices(cryptos));
	}
    
    public void setListMode(boolean listMode) 
    {
		if (listMode) {
			// List mode shows the subject icon and the candle button; graph mode shows the
			// trending icon and hides the candle button.
			listOrGraph.setImageResource(R.drawable.ic_subject_white_36dp);
			candle.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					if(mode.equals("candles"))
					{
						mode = "classic";
						candle.setImageResource(R.drawable.candle);
						if(walletAdapter != null)
						{
							walletAdapter.setCurrency(mode);
						}
					}
					else
					{
						mode = "candles";
						candle.setImageResource(R.drawable.ic_trending_up_white_36dp);
						if(walletAdapter != null)
						{
							walletAdapter.setCurrency(mode);
						}
					}
				}
			});
			candle.setVisibility(View.VISIBLE);
		} 
		else
		{
			listOrGraph.setImageResource(R.drawable.ic_trending_up_white_36dp);
			candle.setVisibility(View.INVISIBLE);
			
		}
		

	}
    
	private void showSellDialog(WalletItem walletItem, double price)
    {
		ConfirmationDialog dialog = new ConfirmationDialog(getContext(), walletItem, price, true);
        // Yes and no clicks are subscribed with no handler, so nothing here follows either choice
        // beyond what the dialog does itself.
        dialog.yesClicks().subscribe();
        dialog.noClicks().subscribe();
        dialog.show();
    }
    
    private Observable<Integer> confirmSale(WalletItem item, double price)
    {
        ConfirmationDialog dialog = new ConfirmationDialog(getContext(), item, price, false);
        dialog.show();
        // Both yes and no clicks emit integers into one stream; observeConfirmations keeps only
        // values above zero.
        return Observable.merge(
                dialog.yesClicks(),
                dialog.noClicks());
    }
    
    private void showMoney(double value)
    {
        // Animation
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f);
        animation.setDuration(100);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(1);
        money.setAnimation(animation);
        animation.start();
        
        money.setText(NumberUtil.format(value, 0) + "$");
    }
    
    private void updatePrices(final Map<String, Double> result) 
    {
		if (walletAdapter != null) {
			walletAdapter.updatePrices(result);
		}

	}
    
    public void updateEmptyState(final List<WalletItem> walletItems) 
    {
		// Shows the list when there are wallet items and the buy prompt when there are none;
		// setupWalletAdapter makes the same switch based on cryptos.
		if(walletItems.size() > 0)
		{
			this.walletItems.setVisibility(View.VISIBLE);
			buyItems.setVisibility(View.INVISIBLE);
		}
		else
		{
			this.walletItems.setVisibility(View.INVISIBLE);
			buyItems.setVisibility(View.VISIBLE);
		}
	}
}
