/*
 * Plain holder for one price sample and the timestamp it was taken at.
 */
package com.zentalio.activities.market.model;

public class PricePoint {
    public double price;
    public long timestamp;

    public PricePoint(double price, long timestamp) {
        this.price = price;
        this.timestamp = timestamp;
    }
}
