/*
 * Supplies the market repository on demand: get() calls the module's provideInteractor, which
 * builds a new repository on each call, and throws a NullPointerException if the result is null.
 * The component caches the first result.
 */
package com.zentalio.activities.market.di;

import com.zentalio.activities.market.model.MarketRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InteractorProvider implements Factory<MarketRepository> {
	
	private final MarketModule module;
	
	public InteractorProvider(MarketModule module) {
		this.module = module;
	}
	
	public static Factory<MarketRepository> create(MarketModule module) {
		return new InteractorProvider(module);
	}
	
	@Override
	public MarketRepository get() {
		MarketRepository interactor = module.provideInteractor();
		Preconditions.checkNotNull(interactor, "Cannot return null from a non-@Nullable @Provides method");
		return interactor;
	}
}
