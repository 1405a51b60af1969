/*
 * Looks up the list and name views inside a source view and assigns them to the dialog's fields.
 */
package com.zentalio.activities.market.mvp.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentalio.R;

public class AllCryptosDialog_ViewBinding implements Unbinder {
	
	public AllCryptosDialog_ViewBinding(AllCryptosDialog target) {
		// The dialog itself is the view tree that gets searched.
		this(target, target);
	}
	
	public AllCryptosDialog_ViewBinding(AllCryptosDialog target, View source) {
		// Throws if the id is missing or the view has a different type.
		target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
		target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
	}

	@Override
	public void unbind() {
	}
}
