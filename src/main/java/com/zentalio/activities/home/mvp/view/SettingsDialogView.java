/*
 * Settings content for the mode picker: it inflates the settings layout, binds its two buttons and
 * exposes their clicks as observables that HomeView.showSettingsDialog subscribes to.
 */
package com.zentalio.activities.home.mvp.view;

import android.content.Context;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.zentalio.R;

import com.jakewharton.rxbinding2.view.RxView;
import io.reactivex.Observable;


public class SettingsDialogView extends FrameLayout
{
    public SettingsDialogView(Context context)
    {
        super(context);
        inflate(context, R.layout.settings_dialog, this);
        // easy and advanced are null before this call.
        ButterKnife.bind(this);
    }

    Button easy;
    Button advanced;

    public Observable<Object> advancedClicks()
    {
        return RxView.clicks(advanced);
    }

    public Observable<Object> easyClicks()
    {
        return RxView.clicks(easy);
    }
}
