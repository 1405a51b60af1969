/*
 * Turns a CoinCap history response into a Crypto. Each entry of the data array becomes a
 * PricePoint built from priceUsd and time, kept in response order, and the list is paired with the
 * requested coin. A missing field or a missing data array fails the whole Single with the
 * JSONException, so there is no partial result. fetchPriceHistory supplies the emitter and the
 * coin.
 */
package com.zentalio.app.data;

import io.reactivex.SingleEmitter;

import android.util.Log;

import com.zentalio.activities.market.model.CoinInfo;
import com.zentalio.activities.market.model.PricePoint;
import com.zentalio.app.network.model.Crypto;

import com.android.volley.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CoinHistoryResponseHandler implements Response.Listener<JSONObject> {
    final SingleEmitter emitter;
    final CoinInfo coin;

    CoinHistoryResponseHandler(TradingRepository tradingRepository, SingleEmitter emitter, CoinInfo coin) {
        this.emitter = emitter;
        this.coin = coin;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            JSONArray data = response.getJSONArray("data");
            ArrayList<PricePoint> items = new ArrayList<>();

            for (int i = 0; i < data.length(); i++) {
                JSONObject entry = data.getJSONObject(i);
                items.add(new PricePoint(entry.getDouble("priceUsd"), entry.getLong("time")));
            }
            emitter.onSuccess(new Crypto(items, coin));
        } catch (JSONException e) {
            Log.e("ERROR123", e.getMessage());
            emitter.onError(e);
        }
    }
}
