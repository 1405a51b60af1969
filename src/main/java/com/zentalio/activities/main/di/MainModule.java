/*
 * Supplies a MainModel backed by a TradingRepository built from the activity passed at
 * construction.
 */
package com.zentalio.activities.main.di;

import android.app.Activity;

import com.zentalio.activities.main.mvp.model.MainModel;
import com.zentalio.app.data.TradingRepository;

import dagger.Module;
import dagger.Provides;

@Module
public class MainModule {
    private final Activity activityContext;

    public MainModule(Activity activity) {
        activityContext = activity;
    }

    @Provides
    public MainModel provideMainInteractor() {
        // Each call builds a fresh repository and model; nothing is cached between calls.
        return new MainModel(new TradingRepository(activityContext));
    }
}
