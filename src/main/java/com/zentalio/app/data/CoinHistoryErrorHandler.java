package com.zentalio.app.data;

import android.util.Log;

import e.a.a.p;

/**
 * Passes any request error to the emitter, which fails the coin list fetch, and logs it.
 */
class CoinHistoryErrorHandler implements p.a {
    final g.b.r emitter;

    CoinHistoryErrorHandler(TradingRepository tradingRepository, g.b.r emitter) {
        this.emitter = emitter;
    }

    @Override
    public void a(e.a.a.u error) {
        emitter.a(error);
        Log.e("ERROR", "WITH COINS");
    }
}
