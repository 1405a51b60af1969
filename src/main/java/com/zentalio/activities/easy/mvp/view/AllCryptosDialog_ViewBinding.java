/*
 * Fills the dialog's list and name fields by finding R.id.list and R.id.name in the source view;
 * the one-argument constructor uses the dialog itself as source. A missing or wrongly typed view
 * makes binding fail, and unbind leaves both fields set.
 */
package com.zentalio.activities.easy.mvp.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentalio.R;

public class AllCryptosDialog_ViewBinding implements Unbinder {

    public AllCryptosDialog_ViewBinding(AllCryptosDialog target) {
        this(target, target);
    }

    public AllCryptosDialog_ViewBinding(AllCryptosDialog target, View source) {
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'",
                ListView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'",
                EditText.class);
    }

    @Override
    public void unbind() {
    }
}
