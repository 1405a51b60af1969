/*
 * Declares the injection entry point for MainFragment, drawing on what MainModule provides.
 */
package com.zentalio.activities.main.di;

import com.zentalio.activities.main.MainFragment;

import dagger.Component;

@Component(modules = {MainModule.class})
public interface MainComponent {
    void inject(MainFragment mainFragment);
}
