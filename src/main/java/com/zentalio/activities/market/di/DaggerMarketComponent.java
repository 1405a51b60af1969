/*
 * Builds the market screen's object graph from one MarketModule and injects the presenter into a
 * MarketActivity. The builder must receive a module before build(). initialize then wires three
 * caching providers, with the presenter's provider taking the activity and repository providers.
 * As a result, each object is created at most once per component, on the first get().
 */
package com.zentalio.activities.market.di;

import com.zentalio.activities.market.MarketActivity;
import com.zentalio.activities.market.MarketActivityInjector;
import com.zentalio.activities.market.presenter.MarketPresenter;
import com.zentalio.activities.market.model.MarketRepository;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerMarketComponent implements MarketComponent {
	
	private Provider<MarketActivity> activityProvider;
	private Provider<MarketRepository> interactorProvider;
	private Provider<MarketPresenter> presenterProvider;
	
	public static Builder builder() {
		return new Builder();
	}
	
	private MarketActivity injectActivity(MarketActivity instance) {
		MarketActivityInjector.injectPresenter(instance, presenterProvider.get());
		return instance;
	}
	
	private DaggerMarketComponent(Builder builder) {
		initialize(builder);
	}
	
	@SuppressWarnings("unchecked")
	private void initialize(final Builder builder) {
		// DoubleCheck keeps the first result, so repeated inject calls on one component reuse the
		// same activity, repository and presenter.
		this.activityProvider = DoubleCheck.provider(ActivityProvider.create(builder.module));
		this.interactorProvider = DoubleCheck.provider(InteractorProvider.create(builder.module));
		// Needs the two providers assigned just above; if it ran first, it would capture null
		// fields.
		this.presenterProvider = DoubleCheck.provider(PresenterProvider.create(builder.module, activityProvider, interactorProvider));
	}
	
	@Override
	public void inject(MarketActivity activity) {
		injectActivity(activity);
	}
	
	public static final class Builder {
		private MarketModule module;
		
		private Builder() {
		}
		
		public MarketComponent build() {
			// marketModule(...) must be called before build, otherwise this throws
			// IllegalStateException.
			if (module == null) {
				throw new IllegalStateException(MarketModule.class.getCanonicalName() + " must be set");
			}
			return new DaggerMarketComponent(this);
		}
		
		public Builder marketModule(MarketModule module) {
			// A null module throws NullPointerException here, before build() is ever reached.
			Preconditions.checkNotNull(module);
			this.module = module;
			return this;
		}
	}
}
