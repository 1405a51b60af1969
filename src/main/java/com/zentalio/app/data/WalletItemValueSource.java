/*
 * Used as the body of a Maybe, so each subscriber starts its own price-history fetch from the
 * repository. The fetch answers once: a value when a point lies in range, an empty completion when
 * none does, or the fetch's own error passed on unchanged.
 */
package com.zentalio.app.data;

import com.zentalio.activities.market.model.CoinInfo;
import com.zentalio.activities.market.model.PricePoint;
import com.zentalio.app.network.model.WalletItem;

import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

/**
 * Emits the item's value (amount times price) at the newest price point of the interval's
 * history that lies between from and to. Completes empty when there is none.
 */
class WalletItemValueSource implements MaybeOnSubscribe<Double> {

    private final TradingRepository repository;
    private final String interval;
    private final long from;
    private final long to;
    private final WalletItem item;

    WalletItemValueSource(TradingRepository repository, String interval, long from, long to, WalletItem item) {
        this.repository = repository;
        this.interval = interval;
        this.from = from;
        this.to = to;
        this.item = item;
    }

    @Override
    public void subscribe(MaybeEmitter<Double> emitter) {
        repository.fetchPriceHistory(new CoinInfo(item.cryptoID, item.cryptoSymbol), interval).subscribe(crypto -> {
            PricePoint newest = null;
            // The whole list is scanned and the last matching point in list order wins, with both
            // bounds inclusive. For example, with from 100 and to 200, points at 90, 150, 200 and
            // 210 leave the point at 200.
            for (PricePoint point : crypto.getPrices()) {
                if (point.timestamp >= from && point.timestamp <= to) {
                    newest = point;
                }
            }
            if (newest == null) {
                emitter.onComplete();
            } else {
                // For example, amount 2 at price 150.5 emits 301.0.
                emitter.onSuccess(item.amount * newest.price);
            }
        }, emitter::onError);
    }
}
