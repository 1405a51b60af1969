/*
 * Fills UserListItem's three text fields by looking up ids inside the source view, which the
 * one-argument constructor sets to the row itself; a missing id makes the lookup throw.
 */
package com.zentalio.activities.leaderboard.mvp.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentalio.R;

public class UserListItem_ViewBinding implements Unbinder {
  public UserListItem_ViewBinding(UserListItem target) {
    this(target, target);
  }

  public UserListItem_ViewBinding(UserListItem target, View source) {
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.numb = Utils.findRequiredViewAsType(source, R.id.numb, "field 'numb'", TextView.class);
    // The money field is bound to the view with id points.
    target.money = Utils.findRequiredViewAsType(source, R.id.points, "field 'money'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
