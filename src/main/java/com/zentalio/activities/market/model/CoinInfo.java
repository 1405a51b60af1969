/*
 * Plain holder pairing a coin's id with its display name, both set once by the constructor.
 */
package com.zentalio.activities.market.model;

public class CoinInfo {

    public String coinId;
    public String coinName;

    public CoinInfo(String coinId, String coinName) {
        this.coinId = coinId;
        this.coinName = coinName;
    }

}
