/*
 * Binds the settings layout's easy and advanced buttons to SettingsDialogView's fields;
 * ButterKnife.bind in that view's constructor reaches this class by its name. Each lookup throws
 * if the id is missing or the view has another type.
 */
package com.zentalio.activities.home.mvp.view;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentalio.R;

public class SettingsDialogView_ViewBinding implements Unbinder
{

    public SettingsDialogView_ViewBinding(SettingsDialogView target)
    {
        this(target, target);
    }

    public SettingsDialogView_ViewBinding(SettingsDialogView target, View source)
    {
        target.easy = Utils.findRequiredViewAsType(source, R.id.easy, "field 'easy'", Button.class);
        target.advanced = Utils.findRequiredViewAsType(source, R.id.advanced, "field 'advanced'", Button.class);
    }

    @Override
    public void unbind()
    {
    }
}
