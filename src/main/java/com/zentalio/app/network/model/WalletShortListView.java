/*
 * A compact wallet row that shows the coin symbol, the held amount, the latest price with
 * unrealised profit or loss coloured green or red, and a coin icon chosen by name. The adapter
 * calls setData for each bind and subscribes to sellClicks and autoClicks.
 */
package com.zentalio.app.network.model;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zentalio.R;
import com.zentalio.activities.market.model.CoinInfo;
import com.zentalio.activities.market.model.PricePoint;
import com.zentalio.app.format.NumberUtil;

import com.jakewharton.rxbinding2.view.RxView;
import io.reactivex.Observable;

import java.util.List;

public class WalletShortListView extends FrameLayout {

  TextView name;
  TextView amount;
  Button sell;
  Button auto;
  ImageView icon;

  TextView priceProfit;

  /**
   * Holds the last non-zero price found by updateProfit, or the first entry's price if every later
   * entry is zero.
   */
  double lastPrice;

  public WalletShortListView(Context context) {
    super(context);
    // Inflation must happen before ButterKnife.bind, because binding looks up the child views
    // inside this layout.
    inflate(context, R.layout.list_item_wallet_short, this);
    ButterKnife.bind(this);
    // Consume clicks on the row itself.
    setOnClickListener(v -> {
    });
  }

  public void setData(WalletItem item, Crypto crypto) {
    // setData needs a non-empty price list, since it reads the last entry here and again in
    // updateProfit.
    Log.v("@Load data", String.valueOf(crypto.getPrices().get(crypto.getPrices().size() - 1)));
    name.setText(item.cryptoSymbol.toUpperCase());
    amount.setText(NumberUtil.format(item.amount, 6));
    updateProfit(crypto.cryptoCoincap, crypto.getPrices(), item);
  }

  public Observable<Object> sellClicks() {
    return RxView.clicks(sell);
  }

  public void updateProfit(CoinInfo coinInfo, List<PricePoint> prices, WalletItem item) {
    lastPrice = prices.get(prices.size() - 1).price;
    int i = prices.size() - 1;
    // Drop trailing zero prices until the last known real price is found. The first entry stays.
    while (lastPrice == 0 && i > 0) {
      // For example, prices [5.0, 7.0, 0, 0] lose both zeros and give 7.0. The removal changes the
      // passed list itself, which is the crypto's own price list.
      prices.remove(i);
      i -= 1;
      lastPrice = prices.get(i).price;
    }

    String profit;
    // With amount 2, startValue 10 and lastPrice 12.5, profitValue is 25 - 20 = 5 and gets a plus
    // sign. A value of zero or below gets no added sign.
    double profitValue = (lastPrice * item.amount) - (item.startValue * item.amount);
    if (profitValue > 0) {
      profit = "+" + NumberUtil.format(profitValue, 2) + "$";
    } else {
      profit = NumberUtil.format(profitValue, 2) + "$";
    }
    // The colour and label depend on price against start value, and an equal price counts as
    // profit.
    if (lastPrice >= item.startValue) {
      priceProfit.setTextColor(getResources().getColor(R.color.green));
      priceProfit.setText(
          NumberUtil.format(lastPrice, 3)
              + "$\n"
              + getContext().getString(R.string.unrealised_profit)
              + " "
              + profit);
    } else {
      priceProfit.setTextColor(getResources().getColor(R.color.red));

      priceProfit.setText(
          NumberUtil.format(lastPrice, 3)
              + "$\n"
              + getContext().getString(R.string.unrealised_loss)
              + " "
              + profit);
    }
    Resources resources = getResources();
    // The icon is found at runtime from a drawable named after the lowercased coin name; for
    // example, "Bitcoin" looks up "drawable/bitcoin".
    final int resourceId =
        resources.getIdentifier(
            "drawable/" + coinInfo.coinName.toLowerCase(),
            null,
            getContext().getPackageName());
    icon.setImageDrawable(resources.getDrawable(resourceId));
  }

  public Observable<Object> autoClicks() {
    return RxView.clicks(auto);
  }
}
