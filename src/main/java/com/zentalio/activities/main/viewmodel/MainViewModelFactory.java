/*
 * Builds MainViewModel instances around one shared MainModel. create ignores the requested class
 * and always returns a MainViewModel, cast unchecked to T.
 */
package com.zentalio.activities.main.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zentalio.activities.main.mvp.model.MainModel;

public class MainViewModelFactory implements ViewModelProvider.Factory {

    private final MainModel model;

    public MainViewModelFactory(MainModel model) {
        this.model = model;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new MainViewModel(model);
    }
}
