package com.zentalio.activities.home.mvp.view;

import androidx.fragment.app.c_2;

/**
 * Implements goBack using the fragment manager passed at construction.
 */
public class FragmentBackNavigator implements BackNavigator
{
    private final c_2 fragmentManager;

    public FragmentBackNavigator(c_2 fragmentManager)
    {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void goBack()
    {
        fragmentManager.d().a(null, 1);
    }
}
