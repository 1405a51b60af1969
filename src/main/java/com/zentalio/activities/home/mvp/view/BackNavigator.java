/*
 * Contract for backward navigation, implemented by FragmentBackNavigator.
 */
package com.zentalio.activities.home.mvp.view;

public interface BackNavigator
{
    void goBack();
}
