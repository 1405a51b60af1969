/*
 * Holds a list view and a name field filled in by its view binding, and exposes a string subject
 * for crypto selections.
 */
package com.zentalio.activities.market.mvp.view;

import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import io.reactivex.subjects.PublishSubject;

public class AllCryptosDialog extends FrameLayout {
	
	ListView list;
	EditText name;
	
	private PublishSubject<String> cryptoSelected;


	public PublishSubject<String> getCryptoSelected() {
		return cryptoSelected;
	}
	
	protected AllCryptosDialog() {
		super(null);
	}
}
