/*
 * Fills ButtonTextRow's six view fields from the inflated layout and sets them back to null on
 * unbind. It attaches no listeners, so unbind only drops references. Lookups that name a class
 * check the view's type, while checkedboxRow and _divider are taken as plain Views.
 */
package com.miladex.main.settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class ButtonTextRow_ViewBinding implements Unbinder {
  private ButtonTextRow target;

  public ButtonTextRow_ViewBinding(ButtonTextRow target, View source) {
    this.target = target;

    target.checkedboxRow = Utils.findRequiredView(source, R.id.checkedboxRow, "field 'checkedboxRow'");
    target._titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field '_titleTv'", TextView.class);
    target._subtitleTv = Utils.findRequiredViewAsType(source, R.id.subtitle_tv, "field '_subtitleTv'", TextView.class);
    target._checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field '_checkbox'", CheckBox.class);
    target._arrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field '_arrow'", ImageView.class);
    target._divider = Utils.findRequiredView(source, R.id.divider, "field '_divider'");
  }

  @Override
  public void unbind() {
    ButtonTextRow target = this.target;
    // A null target means unbind already ran, and throwing here makes a double unbind show up.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkedboxRow = null;
    target._titleTv = null;
    target._subtitleTv = null;
    target._checkbox = null;
    target._arrow = null;
    target._divider = null;
  }
}
