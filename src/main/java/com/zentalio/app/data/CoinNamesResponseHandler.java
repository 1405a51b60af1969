package com.zentalio.app.data;

import android.util.Log;

import com.android.volley.Response;

import io.reactivex.ObservableEmitter;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Emits one symbol-to-name map per response. A later entry with the same symbol overwrites an
 * earlier one. A parse error is passed to the emitter.
 */
class CoinNamesResponseHandler implements Response.Listener<JSONObject> {
    final ObservableEmitter emitter;

    CoinNamesResponseHandler(TradingRepository tradingRepository, ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            HashMap<String, String> map = new HashMap<>();
            JSONArray data = response.getJSONArray("data");

            for (int i = 0; i < data.length(); i++) {
                JSONObject object = data.getJSONObject(i);
                // Entries lacking either name or symbol are left out of the map.
                if (object.has("name") && object.has("symbol")) {
                    map.put(data.getJSONObject(i).getString("symbol"), data.getJSONObject(i).getString("name"));
                }
            }
            Log.v("MAP", map.toString());
            emitter.onNext(map);
        } catch (JSONException e) {
            Log.e("ERROR", e.getMessage());
            emitter.onError(e);
        }
    }
}
