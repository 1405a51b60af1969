/*
 * Pairs a list of price points with coin info, and is marked so the Firebase database ignores
 * unknown properties and shrinking tools keep the class. getName and toString both read the coin
 * info's name, so a null cryptoCoincap makes them throw.
 */
package com.zentalio.app.network.model;

import androidx.annotation.Keep;

import com.zentalio.activities.market.model.CoinInfo;
import com.zentalio.activities.market.model.PricePoint;
import com.google.firebase.database.IgnoreExtraProperties;

import java.util.List;

@IgnoreExtraProperties
@Keep
public class Crypto {

    public List<PricePoint> latestInfo;

    public CoinInfo cryptoCoincap;

    public Crypto(List<PricePoint> latestInfo, CoinInfo cryptoCoincap) {
        this.latestInfo = latestInfo;
        this.cryptoCoincap = cryptoCoincap;
    }

    public String getName() {
        return cryptoCoincap.coinName;
    }

    /**
     * Returns the stored list itself, so callers that remove entries change this object's prices
     * too.
     */
    public List<PricePoint> getPrices() {
        return latestInfo;
    }

    public void setPrices(List<PricePoint> latest) {
        this.latestInfo = latest;
    }

    @Override
    public String toString() {
        return cryptoCoincap.coinName + " " + latestInfo;
    }


}
