package com.zentalio.activities.market.di;

import com.zentalio.activities.market.model.MarketRepository;

import dagger.a.b;
import dagger.a.c_2;

/**
 * Defers to MarketModule.provideInteractor on every get, so repeated gets produce separate
 * MarketRepository instances.
 */
public final class InteractorProvider implements b<MarketRepository> {
	
	private final MarketModule module;
	
	public InteractorProvider(MarketModule module) {
		this.module = module;
	}
	
	public static b<MarketRepository> create(MarketModule module) {
		return new InteractorProvider(module);
	}
	
	@Override
	public MarketRepository get() {
		MarketRepository interactor = module.provideInteractor();
		c_2.a(interactor, "Cannot return null from a non-@Nullable @Provides method");
		return interactor;
	}
}
