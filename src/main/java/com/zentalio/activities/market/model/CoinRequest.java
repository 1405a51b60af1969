/*
 * Holds a coin's id and name, both set by the constructor, which also accepts a price argument.
 */
package com.zentalio.activities.market.model;

public class CoinRequest {
    public String coinId;
    public String coinName;

    public CoinRequest(String coinId, String coinName, double price) {
        this.coinId = coinId;
        this.coinName = coinName;
    }
}
