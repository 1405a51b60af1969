/*
 * Supplies the market screen's dependencies from one fragment: the fragment itself cast to
 * MarketActivity, a repository built from its activity and context, and a presenter joining the
 * two.
 */
package com.zentalio.activities.market.di;

import androidx.fragment.app.Fragment;

import com.zentalio.activities.market.MarketActivity;
import com.zentalio.activities.market.presenter.MarketPresenter;
import com.zentalio.activities.market.model.MarketRepository;
import com.zentalio.app.data.TradingRepository;

import dagger.Module;
import dagger.Provides;

@Module
public class MarketModule {
	
	private final Fragment fragment;
	
	public MarketModule(Fragment fragment) {
		this.fragment = fragment;
	}
	
	@Provides
	public MarketRepository provideInteractor() {
		// getActivity() and getContext() return null while the fragment is not attached, so this
		// must run after attachment.
		return new MarketRepository(fragment.getActivity(), new TradingRepository(fragment.getContext()));
	}
	
	@Provides
	public MarketActivity provideActivity() {
		return (MarketActivity) fragment;
	}
	
	@Provides
	public MarketPresenter providePresenter(MarketActivity activity,
	                                        MarketRepository interactor) {
		return new MarketPresenter(activity, interactor);
	}
	
}
