/*
 * Describes one wallet holding: the coin, its amount, purchase price and time, and optional
 * stop-loss and take-profit levels with their percentages, stored as a Firebase database record.
 * The dialog and the list view both read zero in a level as unset.
 */
package com.zentalio.app.network.model;

import androidx.annotation.Keep;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.HashMap;

@IgnoreExtraProperties
@Keep
public class WalletItem {

    /**
     * Prices, not percentages; zero means the level is unset.
     */
    public double stopLoss;
    public double takeProfit;
    /**
     * Whole percents, so 5.0 means five percent, as the dialog writes them.
     */
    public double percentageStopLoss;
    public double percentageTakeProfit;
    public String cryptoSymbol;
    public String cryptoID;
    /**
     * The row value is amount times this price, so both must share the same unit.
     */
    public double amount;
    public double startValue;
    public long datePurchased;
    public long last_check;

    public WalletItem() {
    }

    public HashMap<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("cryptoSymbol", cryptoSymbol);
        map.put("cryptoID", cryptoID);
        map.put("amount", amount);
        map.put("startValue", startValue);
        map.put("datePurchased", datePurchased);
        map.put("stopLoss", stopLoss);
        map.put("takeProfit", takeProfit);
        map.put("percentageStopLoss", percentageStopLoss);
        map.put("percentageTakeProfit", percentageTakeProfit);
        // The key is last_checked while the field is last_check, so this map and the database's
        // field-based mapping use different names for the value.
        map.put("last_checked", last_check);
        return map;
    }

    @Override
    public String toString() {
        // Prints the map toMap builds, so key order follows HashMap and not the order of the puts.
        return toMap().toString();
    }

    public WalletItem(String cryptoSymbol, String cryptoID, double amount, double startValue, long datePurchased, double stopLoss, double takeProfit, double percentageStopLoss, double percentageTakeProfit, long last_check) {
        this.cryptoSymbol = cryptoSymbol;
        this.cryptoID = cryptoID;
        this.amount = amount;
        this.startValue = startValue;
        this.datePurchased = datePurchased;
        this.stopLoss = stopLoss;
        this.takeProfit = takeProfit;
        this.percentageStopLoss = percentageStopLoss;
        this.percentageTakeProfit = percentageTakeProfit;
        this.last_check = last_check;
    }

}
