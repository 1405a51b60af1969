/*
 * Sets MarketActivity's presenter field from a Provider; injectMembers obtains one presenter from
 * the provider per call and assigns it through the static injectPresenter.
 */
package com.zentalio.activities.market;

import com.zentalio.activities.market.presenter.MarketPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MarketActivityInjector
implements MembersInjector<MarketActivity>{
    private final Provider<MarketPresenter> presenter;

    public MarketActivityInjector(Provider<MarketPresenter> presenter) {
        this.presenter = presenter;
    }

    @Override
    public void injectMembers(MarketActivity instance) {
        injectPresenter(instance, presenter.get());
    }

    /**
     * Writes the package-private field directly, which is why it sits in the same package as
     * MarketActivity.
     */
    public static void injectPresenter(MarketActivity instance, MarketPresenter presenter) {
        instance.presenter = presenter;
    }
}
