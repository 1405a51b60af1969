/*
 * Fills each package-private view field of a SetAutoDialogView from its layout id through Butter
 * Knife's findRequiredViewAsType, which throws when a view is absent or has another type. The
 * one-argument constructor searches the dialog's own tree, which the dialog has inflated before it
 * binds.
 */
package com.zentalio.app.network.model;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zentalio.R;
import com.shawnlin.numberpicker.NumberPicker;

public class SetAutoDialogView_ViewBinding implements Unbinder {
  public SetAutoDialogView_ViewBinding(SetAutoDialogView view) {
    this(view, view);
  }

  public SetAutoDialogView_ViewBinding(SetAutoDialogView target, View source) {
    // Several ids differ from the field names, such as pickerAbove and pickerBelow here, so
    // renaming an id means changing its line.
    target.npAbove = Utils.findRequiredViewAsType(source, R.id.pickerAbove, "field 'npAbove'", NumberPicker.class);
    target.npBelow = Utils.findRequiredViewAsType(source, R.id.pickerBelow, "field 'npBelow'", NumberPicker.class);
    target.moneyProfit = Utils.findRequiredViewAsType(source, R.id.moneyProfit, "field 'moneyProfit'", EditText.class);
    target.moneyLoss = Utils.findRequiredViewAsType(source, R.id.moneyLoss, "field 'moneyLoss'", EditText.class);
    target.above = Utils.findRequiredViewAsType(source, R.id.above, "field 'above'", CheckBox.class);
    target.below = Utils.findRequiredViewAsType(source, R.id.below, "field 'below'", CheckBox.class);
    target.aboveLayout = Utils.findRequiredViewAsType(source, R.id.aboveLayout, "field 'aboveLayout'", LinearLayout.class);
    target.belowLayout = Utils.findRequiredViewAsType(source, R.id.belowLayout, "field 'belowLayout'", LinearLayout.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", Button.class);
    // The close button comes from the x2 id.
    target.x = Utils.findRequiredViewAsType(source, R.id.x2, "field 'x'", ImageButton.class);
  }

  /**
   * Releases nothing, so the dialog keeps its views after unbind.
   */
  @Override
  public void unbind() {

  }
}
