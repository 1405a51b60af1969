/*
 * Fills ShareDialog's share button and x button from ids in the dialog window's decor view. Both
 * lookups are required, so setContentView must run first, which ShareDialog's constructor does.
 */
package com.zentalio.activities.shared;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentalio.R;

public class ShareDialog_ViewBinding implements Unbinder {
  public ShareDialog_ViewBinding(ShareDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShareDialog_ViewBinding(ShareDialog target, View source) {
    target.shareLink = Utils.findRequiredViewAsType(source, R.id.share_link, "field 'shareLink'", Button.class);
    target.x = Utils.findRequiredViewAsType(source, R.id.x, "field 'x'", ImageButton.class);
  }

  @Override
  public void unbind() {}
}
