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
import com.zentalio.activities.home.mvp.view.BackNavigator;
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
import g.b.d0.b;
import g.b.k;
import g.b.q;
import g.b.w.a;
import g.b.y.h_2;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Wallet tab: balance, wallet list, and the reward, rate-us and sell dialogs. Subscriptions go
 * into the five a fields, and each of them has a() called in onDestroy.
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

	private boolean listMode;
	private WalletAdapter presenter;
	private MainViewModel viewModel;
	private b<Pair<WalletItem, Integer>> walletItemsSubject = b.d();
	private final a walletSubscriptions = new a();
	private final a dataSubscriptions = new a();
	private final a graphSubscriptions = new a();
	private final a inviteSubscriptions = new a();
	private final a priceSubscriptions = new a();
	/**
	 * True until the first wallet-items emission. That first pass fills the graphs; every later
	 * pass takes the other branch in handleWalletItems.
	 */
	private boolean graphFillPending = true;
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
		dataSubscriptions.b(viewModel.observeReady()
				.b(g.b.v.c.a.a())
				.a((h_2<Boolean>) ready -> ready)
				.d(ready -> viewModel.shouldAskRateUs())
				.a((h_2<Boolean>) ask -> ask)
				.c(ask -> requestRateUs(viewModel.rateUsApiSucceeded()))
				.b(result -> {
					// Only choices that start with "rate_us" open the store, but every choice is
					// passed to handleRateUsChoice.
					if(result.startsWith("rate_us"))
					{
						EasyActivity.openPlayStore(getContext());
					}

					viewModel.handleRateUsChoice(result);
				}));
		
		dataSubscriptions.b(viewModel.observeMoney()
				.a(g.b.v.c.a.a())
				.b(price -> showMoney(Math.floor(price))));
		
		// Kept in walletSubscriptions, apart from dataSubscriptions.
		walletSubscriptions.b(observeWalletUpdates());

		dataSubscriptions.b(setupInviteButton());
		dataSubscriptions.b(observeRewards());
        dataSubscriptions.b(observeWalletChanges());
	}

	private g.b.w.b observeWalletUpdates() {
		return viewModel.observeWalletItems()
				.b(g.b.c0.b.b())
				.a(g.b.v.c.a.a())
				.b(items -> handleWalletItems(items));
	}

	private k<Object> inviteClicks()
	{
		return e.d.a.b.a.a(invite);
	}

	private g.b.w.b observeRewards()
	{
		return viewModel.observeReward(getContext().getApplicationContext())
				.c((g.b.y.e_2<Integer>) reward -> showReward((int) reward));
	}

	/**
	 * Flips mode between "classic" and "candles" and swaps the icon. Until the first
	 * setupWalletAdapter, presenter is null, so only the field changes, and the adapter later
	 * receives mode when it is constructed.
	 */
	private void toggleCandles() {
		if(mode.equals("candles"))
        {
            mode = "classic";
            candle.setImageResource(R.drawable.candle);
            if(presenter != null)
            {
                presenter.setCurrency(mode);
            }
        }
        else
        {
            mode = "candles";
            candle.setImageResource(R.drawable.ic_trending_up_white_36dp);
            if(presenter != null)
            {
                presenter.setCurrency(mode);
            }
        }
	}

	public g.b.w.b observeWalletChanges() {

		return getWalletItemsSubject().b(pair -> viewModel.updateAmount(pair));
	}

	
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// onAttach runs before onCreate and onCreateView, so viewModel is set when onCreateView
		// reads isListMode.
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
		// mode starts opposite to the saved choice, and toggleCandles below flips it once. With
		// list mode true, mode goes "classic", then "candles".
		listMode = viewModel.isListMode();
		mode = listMode ? "classic" : "candles";
		Log.v(TAG, "mode: " + mode + " list: " + listMode);

		setupListToggle();
		setupCandleButton();

		toggleCandles();
		setListMode(listMode);


		try
		{
			// Offline, the wallet loads only when observeConnection emits true; false does
			// nothing. Exceptions from isOnline are only printed, so the wallet stays unloaded.
			if(NumberUtil.isOnline())
			{
				loadWallet();
			}
			else
			{
				showToast(getString(R.string.please_check_your_internet_connection));
				dataSubscriptions.b(viewModel.observeConnection().b(result -> {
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
		walletSubscriptions.a();
		dataSubscriptions.a();
		graphSubscriptions.a();
		viewModel.reset();
		inviteSubscriptions.a();
		priceSubscriptions.a();
	}

	@Override
	public void onResume() {
		super.onResume();
		viewModel.finishRateUs();
	}

	/**
	 * Clears the activity's back navigator whenever this page becomes visible. The cast requires a
	 * HomeActivity host.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			HomeActivity activity = (HomeActivity) getActivity();
			if (activity != null) {
				activity.setBackNavigator((BackNavigator) null);
			}
		}
	}
	
	public g.b.w.b setupListToggle() {
		return e.d.a.b.a.a(listOrGraph).b(click -> {
			if (presenter != null) {
				// XOR with true flips listMode. Clicks do nothing until presenter exists; the
				// choice is saved as "LIST" in the "EASY" preferences.
				listMode ^= true;
				// UI
				setListMode(listMode);
				// Save change
				getContext().getSharedPreferences("EASY", 0).edit()
					.putBoolean("LIST", listMode).apply();
				// Let the presenter do the rest
				presenter.setDetailed(listMode);
			}
		});
	}

	public g.b.w.b setupInviteButton() {
		return inviteClicks()
				.b(click -> showShareDialog());
	}
	
	private g.b.w.b observeSellPrices(final List<WalletItem> walletItems, final Map<String, Crypto> cryptos) {
		return viewModel.observePrices(walletItems)
				.b(g.b.c0.b.b())
				.a(g.b.v.c.a.a())
				.b(result -> {
					Map<String, Crypto> map = viewModel.mergePrices(cryptos, result);
					if(map != null)
					{
						// Cleared before adding, so each price emission replaces the previous
						// confirmation and sell checks instead of stacking them.
						priceSubscriptions.a();
						priceSubscriptions.b(observeConfirmations(walletItems, map));
						for (final String id : map.keySet())
						{
							List<PricePoint> points = map.get(id).getPrices();
							// Uses the last price point, so every crypto in map needs at least one
							// point.
							double last = points.get(points.size() - 1).price;

								priceSubscriptions.b(viewModel.checkSell(id, last)
								.b(pair -> showSellDialog((WalletItem) pair.first, (Double) pair.second)));
							
							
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
	
	/**
	 * A sell event opens a confirmation. Only a percent above 0 leads to viewModel.sell, so 0 acts
	 * as a decline.
	 */
	private g.b.w.b observeConfirmations(final List<WalletItem> walletItems, final Map<String, Crypto> cryptos) {
		return setupWalletAdapter(walletItems, cryptos)
				.b(pair -> {
					Log.v(TAG, "showConfirmDialog");
					confirmSale(pair.first.first, pair.first.second)
						.a((h_2<Integer>) percent -> {
							Log.v(TAG, "sold percentage: " + percent);
							return percent > 0;
						})
						.b(percent -> viewModel.sell(pair.first.first, pair.first.second, percent, pair.second));
				});
	}
	
	public void showLoading(boolean value)
	{
		if(value)
		{
			loading.setVisibility(View.VISIBLE);
			loading.bringToFront();
		}
		else
		{
			loading.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Keeps the adapter unless it is null or invalid. A new adapter forwards its auto events into
	 * walletItemsSubject, which observeWalletChanges turns into updateAmount calls. An empty
	 * cryptos map shows buyItems instead of the list. This always hides loading.
	 */
	public b<Pair<Pair<WalletItem, Double>, Integer>>
	setupWalletAdapter(final List<WalletItem> walletItems, final Map<String, Crypto> cryptos)
	{
		if (presenter == null || presenter.isInvalid()) {
			presenter = new WalletAdapter(walletItems, cryptos, getContext(), listMode, mode);
			presenter.getAutoEvents().b(pair -> walletItemsSubject.a(pair));
			this.walletItems.setAdapter(presenter); }
		else
		{
			presenter.setData(walletItems, cryptos);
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
		return presenter.getSellEvents();
	}
	
	private void showReward(final int reward)
    {
    	
        RewardDialog rewardDialog = new RewardDialog(getContext(), reward);
        walletSubscriptions.b(observeRewardRedeem(reward, rewardDialog));
        rewardDialog.show();
    }

    public b<Pair<WalletItem, Integer>> getWalletItemsSubject() {
        return walletItemsSubject;
    }

    private g.b.w.b observeRewardRedeem(final int reward, final RewardDialog rewardDialog) {
        return g.b.a.of(rewardDialog
                .redeemClicks().take(1)
                .flatMapCompletable(click -> viewModel.delayAction(reward)
                        .b(g.b.c0.b.b())
                        .a(g.b.v.c.a.a())))
                .a(rewardDialog::dismiss);
    }
    
    private void showToast(String text)
	{
		Toast toast = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT);
        toast.show();
	}
    
    private q<String> requestRateUs(boolean apiSucceeded)
   	{
       	RateUsDialog dialog = new RateUsDialog(getContext(), apiSucceeded);
           dialog.show();
           return dialog.observeChoice();
   	}

    private void handleWalletItems(final List<WalletItem> walletItems) 
    {
		Log.v("WALLET ITEMS", String.valueOf(walletItems.size()));
		// Clears the subscriptions made for the previous wallet list before any new ones are
		// added.
		inviteSubscriptions.a();
		updateEmptyState(walletItems);





		// First emission: fill every item's graph, then watch cryptos for confirmations and graph
		// prices. Later emissions rebuild the adapter only when isWalletChanged.
		if (graphFillPending) {
			graphFillPending = false;
			Log.v(TAG, "Getting graph fill");


			for (WalletItem item : walletItems)
			{
				viewModel.fillGraph(item);
			}
			
			inviteSubscriptions.b(viewModel.observeCryptos(walletItems)
					.b(g.b.c0.b.b())
					.a(g.b.v.c.a.a())
					.a(cryptos -> {
						Log.v(TAG, cryptos.toString());
						inviteSubscriptions.b(observeConfirmations(walletItems, cryptos));
						inviteSubscriptions.b(observeGraphFill(walletItems));
					}, e -> {
						showLoading(false);
						showToast(getString(R.string.please_check_your_internet_connection));
					}));
		} 
		else 
		{
			if(walletItems.size() > 0)
			{
				inviteSubscriptions.b(viewModel.observeCryptos(walletItems)
					
						.a(cryptos -> {
							if(viewModel.isWalletChanged())
							{	
								setupWalletAdapter(walletItems, viewModel.filterCryptos(walletItems, cryptos));
							}
							
							if(viewModel.shouldObservePrices(walletItems)) 
							{
								inviteSubscriptions.b(observeSellPrices(walletItems, cryptos));
							} 
							else 
							{
								inviteSubscriptions.b(observeConfirmations(walletItems, cryptos));
							}
						}, e -> showToast(getString(R.string.please_check_your_internet_connection))));
			}
			else
			{
				showLoading(false);
			}
		}
	}
    
    private g.b.w.b observeGraphFill(final List<WalletItem> walletItems) 
    {
		return viewModel.observePrices(walletItems)
				.b(g.b.c0.b.b())
				.a(g.b.v.c.a.a())
				.b(cryptos -> updatePrices(cryptos));
	}
    
    /**
     * In list mode the candle button is shown, and its new listener repeats toggleCandles;
     * otherwise the button is hidden.
     */
    public void setListMode(boolean listMode) 
    {
		if (listMode) {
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
						if(presenter != null)
						{
							presenter.setCurrency(mode);
						}
					}
					else
					{
						mode = "candles";
						candle.setImageResource(R.drawable.ic_trending_up_white_36dp);
						if(presenter != null)
						{
							presenter.setCurrency(mode);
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
        dialog.yesClicks().a();
        dialog.noClicks().a();
        dialog.show();
    }
    
    private k<Integer> confirmSale(WalletItem item, double price)
    {
        ConfirmationDialog dialog = new ConfirmationDialog(getContext(), item, price, false);
        dialog.show();
        return k.a(
                dialog.yesClicks(),
                dialog.noClicks());
    }
    
    /**
     * Scales the balance up to 110% and back, 100 ms each way, pivoting at the top-left. The text
     * is set at once.
     */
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
		if (presenter != null) {
			presenter.updatePrices(result);
		}

	}
    
    /**
     * Same visibility rule as setupWalletAdapter, but keyed on wallet items instead of cryptos.
     */
    public void updateEmptyState(final List<WalletItem> walletItems) 
    {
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
