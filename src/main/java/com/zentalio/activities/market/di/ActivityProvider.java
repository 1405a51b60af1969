package com.zentalio.activities.market.di;

import com.zentalio.activities.market.MarketActivity;

import dagger.a.b;
import dagger.a.c_2;

/**
 * Returns the module's fragment cast to MarketActivity on every get. A fragment of any other type
 * fails here with ClassCastException.
 */
public final class ActivityProvider implements b<MarketActivity> {
	
	private final MarketModule module;
	
	public ActivityProvider(MarketModule module) {
		this.module = module;
	}
	
	public static b<MarketActivity> create(MarketModule module) {
		return new ActivityProvider(module);
	}
	
	@Override
	public MarketActivity get() {
		MarketActivity activity = module.provideActivity();
		c_2.a(activity, "Cannot return null from a non-@Nullable @Provides method");
		return activity;
	}
}
