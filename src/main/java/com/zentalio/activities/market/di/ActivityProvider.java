/*
 * Supplies the market screen object on demand: each get() asks the module for it and throws a
 * NullPointerException with the given message if the result is null. The component wraps this
 * factory in DoubleCheck, so the module is asked only once.
 */
package com.zentalio.activities.market.di;

import com.zentalio.activities.market.MarketActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityProvider implements Factory<MarketActivity> {
	
	private final MarketModule module;
	
	public ActivityProvider(MarketModule module) {
		this.module = module;
	}
	
	public static Factory<MarketActivity> create(MarketModule module) {
		return new ActivityProvider(module);
	}
	
	@Override
	public MarketActivity get() {
		MarketActivity activity = module.provideActivity();
		Preconditions.checkNotNull(activity, "Cannot return null from a non-@Nullable @Provides method");
		return activity;
	}
}
