package com.zentalio.activities.home.mvp.view;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Implements goBack using the fragment manager of the activity passed at construction.
 */
public class FragmentBackNavigator implements BackNavigator
{
    private final FragmentActivity activity;

    public FragmentBackNavigator(FragmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void goBack()
    {
        activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
