/*
 * Binds a list of wallet holdings to rows of an Android list, choosing a compact row or a chart
 * row from the detailed flag. Each row gets its price data from the cryptos map, keyed by the
 * item's cryptoSymbol. Clicks on a row's sell and auto buttons become events on two
 * PublishSubjects, which callers reach through the getters. setData, setDetailed, setCurrency and
 * updatePrices change the shared state and then call notifyDataSetChanged so that visible rows are
 * bound again.
 */
package com.zentalio.app.network.model;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zentalio.activities.market.model.PricePoint;

import androidx.core.util.Pair;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public class WalletAdapter extends BaseAdapter {

  private Context context;
  private Map<String, Crypto> cryptos;
  private List<WalletItem> items;

  /**
   * Emits ((item, latest price), position) when a row's sell button is clicked; the price is the
   * last entry in that crypto's price list.
   */
  private PublishSubject<Pair<Pair<WalletItem, Double>, Integer>> sellEvents = PublishSubject.create();

  /**
   * Emits (item returned by the dialog's save event, position) once the auto-setting dialog is
   * saved.
   */
  private PublishSubject<Pair<WalletItem, Integer>> autoEvents = PublishSubject.create();

  /**
   * Picks the row type in getView: false gives WalletShortListView, true gives WalletListView.
   */
  private boolean detailed;

  private String currency;

  public WalletAdapter(
      List<WalletItem> items, Map<String, Crypto> cryptos, Context context,
      boolean detailed, String currency) {
    this.context = context;
    this.cryptos = cryptos;
    this.currency = currency;
    // A null list becomes an empty one, so getCount returns 0 instead of throwing.
    if (items != null) {
      this.items = items;
    } else {
      this.items = new ArrayList<>();
    }
    this.detailed = detailed;
  }

  public void setDetailed(boolean detailed) {
    this.detailed = detailed;
    notifyDataSetChanged();
  }

  @Override public int getCount() {
    return items.size();
  }

  @Override public Object getItem(int position) {
    return items.get(position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    if (!detailed) {
      WalletShortListView walletShortListView;
      // A recycled view is reused only when its tag is of the compact row class, so a detailed row
      // left over from before a setDetailed switch is replaced instead of being cast wrongly.
      if (convertView != null && convertView.getTag().getClass().equals(WalletShortListView.class)) {
        walletShortListView = (WalletShortListView) convertView.getTag();
      } else {
        walletShortListView = new WalletShortListView(context);
      }
      walletShortListView.setData(items.get(position), cryptos.get(items.get(position).cryptoSymbol));

      // A new dialog is built on each click, and the captured position chooses which item it
      // edits.
      walletShortListView.autoClicks().subscribe(click -> {
        Dialog dialog = new Dialog(context,
            android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);

        SetAutoDialogView view = new SetAutoDialogView(context, items.get(position));

        view.closeEvents().subscribe(closeClick -> dialog.dismiss());
        view.saveEvents().subscribe(localAutoItem -> {
          // The saved item is forwarded together with its row position and the dialog is closed.
          autoEvents.onNext(new Pair<>(localAutoItem, position));
          dialog.dismiss();
        });
        dialog.setContentView(view);
        dialog.show();
      });

      walletShortListView.sellClicks().subscribe(click -> {
        Crypto crypto = cryptos.get(items.get(position).cryptoSymbol);
        Log.v("Crypto", crypto.cryptoCoincap.coinId);
        // The price taken is the last point in the list, which is the point updatePrices appends;
        // for example, prices [10.0, 12.5] send 12.5.
        sellEvents.onNext(new Pair<>(new Pair<WalletItem, Double>(items.get(position),
            crypto.getPrices().get(crypto.getPrices().size() - 1).price), position));
      });

      // Tagging the row with itself is what the recycle checks in this method compare against.
      walletShortListView.setTag(walletShortListView);
      return walletShortListView;
    } else {
      WalletListView walletListView;

      // This is the same recycle rule for the detailed row class.
      if (convertView != null && convertView.getTag().getClass().equals(WalletListView.class)) {
        walletListView = (WalletListView) convertView.getTag();
      } else {
        walletListView = new WalletListView(context);
      }
      // Unlike the compact row, the detailed row also receives the display currency.
      walletListView.showItem(cryptos.get(items.get(position).cryptoSymbol), items.get(position),
          currency);
      walletListView.autoEvents().subscribe(click -> {
        Dialog dialog = new Dialog(context,
            android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
        SetAutoDialogView view = new SetAutoDialogView(context, items.get(position));

        view.closeEvents().subscribe(closeClick -> dialog.dismiss());
        view.saveEvents().subscribe(localAutoItem -> {
          autoEvents.onNext(new Pair<>(localAutoItem, position));
          dialog.dismiss();
        });
        dialog.setContentView(view);
        dialog.show();
      });
      walletListView.sellEvents().subscribe(click -> {
        Crypto crypto = cryptos.get(items.get(position).cryptoSymbol);
        Log.v("Crypto", crypto.cryptoCoincap.coinId);
        sellEvents.onNext(new Pair<>(new Pair<WalletItem, Double>(items.get(position),
            crypto.getPrices().get(crypto.getPrices().size() - 1).price), position));
      });
      walletListView.setTag(walletListView);
      return walletListView;
    }
  }

  public PublishSubject<Pair<Pair<WalletItem, Double>, Integer>> getSellEvents() {
    return sellEvents;
  }

  public PublishSubject<Pair<WalletItem, Integer>> getAutoEvents() {
    return autoEvents;
  }

  /**
   * Replaces both collections and rebinds every visible row.
   */
  public void setData(List<WalletItem> items, Map<String, Crypto> cryptos) {
    this.items = items;
    this.cryptos = cryptos;
    notifyDataSetChanged();
  }

  /**
   * Each symbol present in both maps gets a new price point stamped with the current time, and
   * symbols missing from cryptos are skipped. When cryptos is null, nothing changes and no refresh
   * happens.
   */
  public void updatePrices(Map<String, Double> updatedCryptos) {
    if (cryptos != null) {
      for (String symbol : updatedCryptos.keySet()) {
        if (cryptos.containsKey(symbol)) {
          cryptos.get(symbol).getPrices()
              .add(new PricePoint(updatedCryptos.get(symbol), DateTime.now().getMillis()));
        }
      }
      notifyDataSetChanged();
    }
  }

  /**
   * Returns true when the crypto map holds no entries.
   */
  public boolean hasNoCryptos() {
    return cryptos.size() == 0;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
    notifyDataSetChanged();
  }
}
