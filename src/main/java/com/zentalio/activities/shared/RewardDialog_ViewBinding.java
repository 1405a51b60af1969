/*
 * Fills RewardDialog's congrats text, x button and redeem button from ids in the dialog window.
 * Every lookup is required, so the content view must be set before binding, which RewardDialog's
 * constructor does.
 */
package com.zentalio.activities.shared;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentalio.R;

public class RewardDialog_ViewBinding implements Unbinder {
  public RewardDialog_ViewBinding(RewardDialog target) {
    // A dialog is not a view, so the window's decor view is the root that is searched.
    this(target, target.getWindow().getDecorView());
  }

  public RewardDialog_ViewBinding(RewardDialog target, View source) {
    target.congrats = Utils.findRequiredViewAsType(source, R.id.congrats, "field 'congrats'", TextView.class);
    target.x = Utils.findRequiredViewAsType(source, R.id.x, "field 'x'", ImageButton.class);
    target.redeem = Utils.findRequiredViewAsType(source, R.id.redeem, "field 'redeem'", Button.class);
  }

  @Override
  public void unbind() {}
}
