package com.zentalio.activities.home.mvp.view;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Implements goBack using the fragment manager passed at construction.
 */
public class FragmentBackNavigator implements BackNavigator
{
    private final FragmentActivity fragmentManager;

    public FragmentBackNavigator(FragmentActivity fragmentManager)
    {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void goBack()
    {
        fragmentManager.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
