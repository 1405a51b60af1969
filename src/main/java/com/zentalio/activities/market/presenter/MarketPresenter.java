package com.zentalio.activities.market.presenter;

import com.zentalio.activities.easy.constants.HomeViewModel;
import com.zentalio.activities.market.MarketActivity;
import com.zentalio.activities.market.model.CoinInfo;
import com.zentalio.activities.market.model.MarketRepository;
import com.zentalio.app.App;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Presenter for the market screen. It keeps every subscription it starts in one of three sets, so
 * that dispose() and loadCrypto can cancel them.
 */
public class MarketPresenter{

    private final MarketRepository repository;
    private final CompositeDisposable cryptoSubscriptions = new CompositeDisposable();
    private final CompositeDisposable userSubscriptions = new CompositeDisposable();
    private CompositeDisposable priceSubscriptions = new CompositeDisposable();
    private final MarketActivity view;
    private boolean firstLoad = true;
    private int loadCount = 0;

    public MarketPresenter(MarketActivity view, MarketRepository repository){
        this.view = view;
        this.repository = repository;
    }

    /**
     * Shows the coin list with the given coin names. The first call only clears firstLoad.
     * Later calls also reload the chart for the emitted coins at the view's current interval.
     */
    private Disposable loadCoinList(HashMap<String, String> coinNames) {

        return repository.getCoinList()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapObservable(coins -> view.loadCryptoList(coins, coinNames))
                .subscribe(coin -> {
                    if(!firstLoad){
                        view.setLoading(true);
                        cryptoSubscriptions.clear();
                        cryptoSubscriptions.add(loadCrypto(view.getInterval(), coin));
                    }else firstLoad = false;
                });
    }

    /**
     * Fetches the user once. On every user change it opens the bitcoin chart at "h1" and loads the
     * coin list, and it falls back to fetchCoins when getCoinNames fails.
     */
    public void load(){
        loadCount++;
        userSubscriptions.add(repository.fetchUser()
                .subscribe(user -> repository.setUser(user)));

        userSubscriptions.add(repository.observeUser().subscribe(user ->{
            cryptoSubscriptions.add(loadCrypto("h1", HomeViewModel.bitcoin));

            userSubscriptions.add(repository.getCoinNames().subscribe(coinNames -> {
                userSubscriptions.add(loadCoinList(coinNames));
            }, throwable -> userSubscriptions.add(repository.fetchCoins().subscribe(coins ->{
                userSubscriptions.add(loadCoinList(coins));
            }))));
        }));
    }

    /**
     * Same work as load(), but it runs only once load() or reload() has been called at least twice
     * in total, and it re-reads auth and drops the earlier loads' user subscriptions first.
     */
    public void reload(){
        loadCount++;
        if(loadCount >= 2) {
            repository.refreshAuth();
            userSubscriptions.clear();
            userSubscriptions.add(repository.fetchUser()
                    .subscribe(user -> repository.setUser(user)));

            userSubscriptions.add(repository.observeUser().subscribe(user -> {
                cryptoSubscriptions.add(loadCrypto("h1", HomeViewModel.bitcoin));

                userSubscriptions.add(repository.getCoinNames().subscribe(coinNames -> {
                    userSubscriptions.add(loadCoinList(coinNames));
                }, throwable -> userSubscriptions.add(repository.fetchCoins().subscribe(coins -> {
                    userSubscriptions.add(loadCoinList(coins));
                }))));
            }));
        }
    }

    /**
     * Reloads this coin's chart each time the view's selection subject emits a new interval.
     */
    private Disposable subscribeCoin(CoinInfo item) {
        return view.getSelectionSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(interval -> cryptoSubscriptions.add(loadCrypto(interval, item)));
    }

    public void dispose(){
        repository.clear();
        cryptoSubscriptions.clear();
        userSubscriptions.clear();
        priceSubscriptions.clear();
    }

    /**
     * Resets both the crypto and price subscription sets before starting, so only one chart's
     * updates stay live at a time.
     */
    private Disposable loadCrypto(String interval, CoinInfo item){
        cryptoSubscriptions.clear();
        priceSubscriptions.clear();

        return repository.getCrypto(item, interval)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(crypto -> {
                    view.setLoading(false);
                    view.loadCrypto(crypto, interval, repository.getMode())
                            .subscribe(mode -> repository.saveMode(mode));

                    // Buys using the last point of the loaded price history, so that history must
                    // hold at least one point. The purchase is kept in userSubscriptions, which a chart
                    // reload leaves alone, so a dialog open across a reload still adds its item.
                    view.observeBuy().subscribe(loadedCrypto ->
                        userSubscriptions.add(buy(crypto.cryptoCoincap,loadedCrypto.getPrices().get(loadedCrypto.getPrices().size()-1).price)));

                    cryptoSubscriptions.add(subscribeCoin(crypto.cryptoCoincap));

                    // Only these coins get live price updates; the others are reloaded on a timer
                    if (!crypto.cryptoCoincap.equals(HomeViewModel.bitcoin) && !crypto.cryptoCoincap.equals(HomeViewModel.litecoin) && !crypto.cryptoCoincap.equals(HomeViewModel.ethereum))
                        cryptoSubscriptions.add(Observable.timer(view.getVisibleXRange(), TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(tick ->
                                        cryptoSubscriptions.add(loadCrypto(view.getInterval(), crypto.cryptoCoincap))));
                    else{
                        // Keeps a single live price stream running for the shown coin.
                        priceSubscriptions.clear();
                        priceSubscriptions.add(repository.getPrice(crypto.cryptoCoincap)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(price -> {
                                    view.appendPrice(price.floatValue());

                                    // Unless App.liveBuyDisabled is set, a buy uses the latest
                                    // live price instead of the history's last point.
                                    if(!App.liveBuyDisabled)
                                        view.observeBuy().subscribe(loadedCrypto ->
                                                userSubscriptions.add(buy(loadedCrypto.cryptoCoincap, price.doubleValue())));
                                }));
                    }
                });
    }

    /**
     * An item with amount 0 carries an error text in cryptoSymbol. That text is shown as a toast
     * and nothing is saved.
     */
    public Disposable buy(CoinInfo coinInfo, double price){
        return repository.buyCoin(coinInfo, price)
                .subscribe(item -> {
                    if(item.amount != 0)
                        repository.addWalletItem(item)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(view::showToast, throwable ->  view.showToast(throwable.getMessage()));
                    else
                        view.showToast(item.cryptoSymbol);
                });
    }
}
