/*
 * Creates the market presenter by pulling the activity and repository from their providers and
 * handing both to the module's providePresenter. Because the component passes caching providers,
 * every presenter built from them shares the one activity and repository.
 */
package com.zentalio.activities.market.di;

import com.zentalio.activities.market.MarketActivity;
import com.zentalio.activities.market.presenter.MarketPresenter;
import com.zentalio.activities.market.model.MarketRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PresenterProvider implements Factory<MarketPresenter> {
	
	private final MarketModule module;
	/**
	 * Held as a Provider rather than an instance, so the activity is fetched only when a presenter
	 * is built.
	 */
	private final Provider<MarketActivity> activityProvider;
	private final Provider<MarketRepository> interactorProvider;
	
	public PresenterProvider(MarketModule module,
	                         Provider<MarketActivity> activityProvider,
	                         Provider<MarketRepository> interactorProvider) {
		this.module = module;
		this.activityProvider = activityProvider;
		this.interactorProvider = interactorProvider;
	}
	
	public static Factory<MarketPresenter> create(MarketModule module,
	                                        Provider<MarketActivity> activityProvider,
	                                        Provider<MarketRepository> interactorProvider) {
		return new PresenterProvider(module, activityProvider, interactorProvider);
	}
	
	@Override
	public MarketPresenter get() {
		// Both providers are read on every call, activity first; a null presenter throws
		// NullPointerException with this message.
		MarketPresenter presenter = module.providePresenter(activityProvider.get(), interactorProvider.get());
		Preconditions.checkNotNull(presenter, "Cannot return null from a non-@Nullable @Provides method");
		return presenter;
	}
}
