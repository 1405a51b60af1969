/*
 * Holds a user's balance, wallet items, id and name as a Firebase database record, with a
 * no-argument constructor for the database's mapping and toMap for writing the four fields under
 * fixed keys.
 */
package com.zentalio.app.network.model;

import androidx.annotation.Keep;

import com.google.firebase.database.IgnoreExtraProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@IgnoreExtraProperties
@Keep
public class User {

    public Double money;
    public List<WalletItem> wallet;
    public String id;
    public String name;

    public User() {

    }

    /**
     * Creates and keeps an empty list on the first read when wallet is null, so callers can add to
     * it. toMap reads the field directly and still puts null if this was never called.
     */
    public List<WalletItem> getWallet() {
        if (wallet != null)
            return wallet;

        wallet = new ArrayList<>();

        return wallet;
    }

    public void setWallet(List<WalletItem> wallet) {
        this.wallet = wallet;
    }

    public HashMap<String, Object> toMap() {
        HashMap<String, Object> map = new HashMap<>();

        map.put("money", money);
        map.put("id", id);
        map.put("wallet", wallet);
        map.put("name", name);
        return map;
    }


    public User(Double money, List<WalletItem> wallet, String id, String name) {
        this.money = money;
        this.wallet = wallet;
        this.id = id;
        this.name = name;
    }
}
