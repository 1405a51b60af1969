package com.zentalio.activities.market.presenter;

import com.zentalio.activities.easy.constants.HomeViewModel;
import com.zentalio.activities.market.MarketActivity;
import com.zentalio.activities.market.model.CoinInfo;
import com.zentalio.activities.market.model.MarketRepository;
import com.zentalio.app.App;

import g.b.k;
import g.b.w.a;
import g.b.w.b;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Presenter for the market screen. It keeps every subscription it starts in one of three sets, so
 * that dispose() and loadCrypto can cancel them.
 */
public class MarketPresenter{

    private final MarketRepository repository;
    private final a cryptoSubscriptions = new a();
    private final a userSubscriptions = new a();
    private a priceSubscriptions = new a();
    private final MarketActivity view;
    private boolean firstLoad = true;
    private int loadCount = 0;

    public MarketPresenter(MarketActivity view, MarketRepository repository){
        this.view = view;
        this.repository = repository;
    }

    /**
     * Shows the coin list with the given price changes. The first call only clears firstLoad.
     * Later calls also reload the chart for the emitted coins at the view's current interval.
     */
    private b loadCoinList(HashMap<String, String> priceChanges) {

        return repository.getCoinList()
                .a(g.b.v.c.a.a())
                .c((g.b.y.f_2<java.util.List<CoinInfo>, g.b.n<? extends CoinInfo>>) coins -> view.loadCryptoList(coins, priceChanges))
                .b(coins -> {
                    if(!firstLoad){
                        view.setLoading(true);
                        cryptoSubscriptions.a();
                        cryptoSubscriptions.b(loadCrypto(view.getInterval(), coins));
                    }else firstLoad = false;
                });
    }

    /**
     * Fetches the user once. On every user change it opens the bitcoin chart at "h1" and loads the
     * coin list, and it falls back to fetchCoins when getCoinPrices fails.
     */
    public void load(){
        loadCount++;
        userSubscriptions.b(repository.fetchUser()
                .b(user -> repository.setUser(user)));

        userSubscriptions.b(repository.observeUser().b(object ->{
            cryptoSubscriptions.b(loadCrypto("h1", HomeViewModel.bitcoin));

            userSubscriptions.b(repository.getCoinPrices().a(hashMap -> {
                userSubscriptions.b(loadCoinList(hashMap));
            }, throwable -> userSubscriptions.b(repository.fetchCoins().b(coins ->{
                userSubscriptions.b(loadCoinList(coins));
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
            userSubscriptions.a();
            userSubscriptions.b(repository.fetchUser()
                    .b(user -> repository.setUser(user)));

            userSubscriptions.b(repository.observeUser().b(object -> {
                cryptoSubscriptions.b(loadCrypto("h1", HomeViewModel.bitcoin));

                userSubscriptions.b(repository.getCoinPrices().a(hashMap -> {
                    userSubscriptions.b(loadCoinList(hashMap));
                }, throwable -> userSubscriptions.b(repository.fetchCoins().b(coins -> {
                    userSubscriptions.b(loadCoinList(coins));
                }))));
            }));
        }
    }

    /**
     * Reloads this coin's chart each time the view's selection subject emits a new interval.
     */
    private b subscribeCoin(CoinInfo item) {
        return view.getSelectionSubject()
                .b(g.b.c0.b.b())
                .a(g.b.v.c.a.a())
                .b(interval -> cryptoSubscriptions.b(loadCrypto(interval, item)));
    }

    public void dispose(){
        repository.clear();
        cryptoSubscriptions.a();
        userSubscriptions.a();
        priceSubscriptions.a();
    }

    /**
     * Resets both the crypto and price subscription sets before starting, so only one chart's
     * updates stay live at a time.
     */
    private b loadCrypto(String interval, CoinInfo item){
        cryptoSubscriptions.a();
        priceSubscriptions.a();

        return repository.getCrypto(item, interval)
                .b(g.b.c0.b.b())
                .a(g.b.v.c.a.a())
                .c(crypto -> {
                    view.setLoading(false);
                    view.loadCrypto(crypto, interval, repository.getMode())
                            .b(mode -> repository.saveMode(mode));

                    // Buys using the last point of the loaded price history, so that history must
                    // hold at least one point. The purchase is kept in userSubscriptions, which a chart
                    // reload leaves alone, so a dialog open across a reload still adds its item.
                    view.observeBuy().b(loadedCrypto ->
                        userSubscriptions.b(buy(crypto.cryptoCoincap,loadedCrypto.getPrices().get(loadedCrypto.getPrices().size()-1).price)));

                    cryptoSubscriptions.b(subscribeCoin(crypto.cryptoCoincap));

                    // Only these coins get live price updates; the others are reloaded on a timer
                    if (!crypto.cryptoCoincap.equals(HomeViewModel.bitcoin) && !crypto.cryptoCoincap.equals(HomeViewModel.litecoin) && !crypto.cryptoCoincap.equals(HomeViewModel.ethereum))
                        cryptoSubscriptions.b(k.a(view.getVisibleXRange(), TimeUnit.SECONDS)
                                .a(g.b.v.c.a.a())
                                .b(tick ->
                                        cryptoSubscriptions.b(loadCrypto(view.getInterval(), crypto.cryptoCoincap))));
                    else{
                        // Keeps a single live price stream running for the shown coin.
                        priceSubscriptions.a();
                        priceSubscriptions.b(repository.getPrice(crypto.cryptoCoincap)
                                .a(g.b.v.c.a.a())
                                .b(price -> {
                                    view.appendPrice(price.floatValue());

                                    // Unless App.liveBuyDisabled is set, a buy uses the latest
                                    // live price instead of the history's last point.
                                    if(!App.liveBuyDisabled)
                                        view.observeBuy().b(loadedCrypto ->
                                                userSubscriptions.b(buy(loadedCrypto.cryptoCoincap, price.doubleValue())));
                                }));
                    }
                });
    }

    /**
     * An item with amount 0 carries an error text in cryptoSymbol. That text is shown as a toast
     * and nothing is saved.
     */
    public b buy(CoinInfo coinInfo, double quantity){
        return repository.buyCoin(coinInfo, quantity)
                .b(item -> {
                    if(item.amount != 0)
                        repository.addWalletItem(item)
                                .a(g.b.v.c.a.a())
                                .a(view::showToast, throwable ->  view.showToast(throwable.getMessage()));
                    else
                        view.showToast(item.cryptoSymbol);
                });
    }
}
