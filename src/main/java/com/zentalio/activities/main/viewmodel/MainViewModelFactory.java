package com.zentalio.activities.main.viewmodel;

import androidx.lifecycle.u;
import androidx.lifecycle.v;

import com.zentalio.activities.main.mvp.model.MainModel;

public class MainViewModelFactory implements v.b {

    private final MainModel model;

    public MainViewModelFactory(MainModel model) {
        this.model = model;
    }

    @Override
    public <T extends u> T a(Class<T> modelClass) {
        // Builds a MainViewModel on the one shared model whatever class is asked for; the cast is
        // unchecked.
        return (T) new MainViewModel(model);
    }
}
