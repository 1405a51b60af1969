/*
 * Fills NicknameDialog's name and submit fields by view id. With no root view given, it searches
 * the dialog window's decor view. A missing view or a view of the wrong type fails with a message
 * naming the field.
 */
package com.zentalio.activities.main.mvp.model;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentalio.R;

public class NicknameDialog_ViewBinding implements Unbinder {

    public NicknameDialog_ViewBinding(NicknameDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public NicknameDialog_ViewBinding(NicknameDialog target, View source) {
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
        target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
    }

    @Override
    public void unbind() {
    }
}
