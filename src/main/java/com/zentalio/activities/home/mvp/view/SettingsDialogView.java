package com.zentalio.activities.home.mvp.view;

import android.content.Context;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.zentalio.R;

import e.d.a.b.a;

import g.b.k;

/**
 * Two-button mode picker. HomeView.showSettingsDialog decides what each choice does.
 */
public class SettingsDialogView extends FrameLayout
{
    public SettingsDialogView(Context context)
    {
        super(context);
        inflate(context, R.layout.settings_dialog, this);
        ButterKnife.bind(this);
    }

    Button easy;
    Button advanced;

    public k<Object> advancedClicks()
    {
        return a.a(advanced);
    }

    public k<Object> easyClicks()
    {
        return a.a(easy);
    }
}
