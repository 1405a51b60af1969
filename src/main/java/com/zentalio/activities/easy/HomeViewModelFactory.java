/*
 * Creates the HomeViewModel around the given CryptoRepository. create ignores modelClass and
 * always returns a HomeViewModel through an unchecked cast, so a caller must request only that
 * class.
 */
package com.zentalio.activities.easy;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zentalio.activities.easy.constants.HomeViewModel;
import com.zentalio.activities.easy.home.data.CryptoRepository;

public class HomeViewModelFactory implements ViewModelProvider.Factory {

    private final CryptoRepository repository;

    public HomeViewModelFactory(CryptoRepository repository) {
        this.repository = repository;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new HomeViewModel(repository);
    }
}
