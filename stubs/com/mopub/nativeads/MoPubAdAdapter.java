// Stand-in for MoPub's MoPubAdAdapter (ad service, not served): shows the wrapped adapter's rows unchanged and places no ads.
package com.mopub.nativeads;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MoPubAdAdapter extends BaseAdapter {

    private final Adapter originalAdapter;
    private final List<MoPubAdRenderer> adRenderers = new ArrayList<>();

    public MoPubAdAdapter(Activity activity, Adapter originalAdapter,
                          MoPubNativeAdPositioning.MoPubServerPositioning adPositioning) {
        this.originalAdapter = originalAdapter;
        originalAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public void registerAdRenderer(MoPubAdRenderer adRenderer) {
        adRenderers.add(adRenderer);
    }

    /** No ad is requested or placed. */
    public void loadAds(String adUnitId) {
    }

    /**
     * Only the wrapped rows are counted; MoPub's adds the ads it placed, which shifts positions.
     */
    @Override
    public int getCount() {
        return originalAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return originalAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return originalAdapter.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return originalAdapter.getItemViewType(position);
    }

    /**
     * MoPub's adds view types for its ads; here adRenderers is never read.
     */
    @Override
    public int getViewTypeCount() {
        return originalAdapter.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return originalAdapter.getView(position, convertView, parent);
    }
}
