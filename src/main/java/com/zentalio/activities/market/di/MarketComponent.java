/*
 * Declares the single injection entry point for MarketActivity, using MarketModule's bindings.
 */
package com.zentalio.activities.market.di;

import com.zentalio.activities.market.MarketActivity;

import dagger.Component;

@Component(modules = MarketModule.class)
public interface MarketComponent {
	void inject(MarketActivity activity);
}
