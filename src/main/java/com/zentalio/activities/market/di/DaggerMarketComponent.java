package com.zentalio.activities.market.di;

import com.zentalio.activities.market.MarketActivity;
import com.zentalio.activities.market.MarketActivityInjector;
import com.zentalio.activities.market.presenter.MarketPresenter;
import com.zentalio.activities.market.model.MarketRepository;

import dagger.a.a;
import dagger.a.c_2;

import javax.inject.Provider;

public final class DaggerMarketComponent implements MarketComponent {
	
	private Provider<MarketActivity> activityProvider;
	private Provider<MarketRepository> interactorProvider;
	private Provider<MarketPresenter> presenterProvider;
	
	public static Builder builder() {
		return new Builder();
	}
	
	/**
	 * A presenter is fetched from presenterProvider on every inject call.
	 */
	private MarketActivity injectActivity(MarketActivity instance) {
		MarketActivityInjector.injectPresenter(instance, presenterProvider.get());
		return instance;
	}
	
	private DaggerMarketComponent(Builder builder) {
		initialize(builder);
	}
	
	@SuppressWarnings("unchecked")
	private void initialize(final Builder builder) {
		// The activity and interactor providers must be created before the presenter provider,
		// because it takes both of them.
		this.activityProvider = a.a(ActivityProvider.create(builder.module));
		this.interactorProvider = a.a(InteractorProvider.create(builder.module));
		this.presenterProvider = a.a(PresenterProvider.create(builder.module, activityProvider, interactorProvider));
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
			// module(...) must be called before build, otherwise this throws
			// IllegalStateException.
			if (module == null) {
				throw new IllegalStateException(MarketModule.class.getCanonicalName() + " must be set");
			}
			return new DaggerMarketComponent(this);
		}
		
		public Builder module(MarketModule module) {
			c_2.a(module);
			this.module = module;
			return this;
		}
	}
}
