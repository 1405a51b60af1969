package com.zentalio.app.data;

import android.util.Log;

import com.android.volley.Response;

/**
 * Passes any request error to the emitter, which fails the coin list fetch, and logs it.
 */
class CoinHistoryErrorHandler implements Response.ErrorListener {
    final g.b.r emitter;

    CoinHistoryErrorHandler(TradingRepository tradingRepository, g.b.r emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        emitter.a(error);
        Log.e("ERROR", "WITH COINS");
    }
}
