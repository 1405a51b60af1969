/*
 * Fails the waiting Single with the Volley error and then logs it, so the subscriber receives the
 * original VolleyError; fetchCoins uses it as its request's error listener.
 */
package com.zentalio.app.data;

import io.reactivex.SingleEmitter;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class CoinHistoryErrorHandler implements Response.ErrorListener {
    final SingleEmitter emitter;

    CoinHistoryErrorHandler(TradingRepository tradingRepository, SingleEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        emitter.onError(error);
        Log.e("ERROR", "WITH COINS");
    }
}
