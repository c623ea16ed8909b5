/*
 * Fills a TabView's _text and _image from source by id, throwing if either is missing or of the
 * wrong type. unbind nulls both fields and throws if called a second time.
 */
package com.miladex.billing;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class TabView_ViewBinding implements Unbinder {
  private TabView target;

  public TabView_ViewBinding(TabView target, View source) {
    this.target = target;

    target._text = Utils.findRequiredViewAsType(source, R.id.text, "field '_text'", TextView.class);
    target._image = Utils.findRequiredViewAsType(source, R.id.image, "field '_image'", ImageView.class);
  }

  @Override
  public void unbind() {
    TabView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._text = null;
    target._image = null;
  }
}
