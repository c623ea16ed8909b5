/*
 * A tab indicator that inflates a circle image and a label into itself and restyles both from an
 * integer state. State 1 gives a large blue circle with blue, larger text; any other value gives
 * the small gray circle with light, normal-size text. setState stores the value and redraws at
 * once.
 */
package com.miladex.billing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trackview.findphone.R;

import com.miladex.base.VApplication;

public class TabView extends LinearLayout {
  @BindView(R.id.text) TextView _text;
  @BindView(R.id.image) ImageView _image;
  private int state;

  public void setState(int state) {
    this.state = state;
    applyState();
  }

  public void setText(int res) {
    _text.setText(res);
  }

  private void applyState() {
    int res = R.drawable.circle_small_gray;
    int color = R.color.text_light;
    // The integer resource is passed to setTextSize, which reads it as scaled pixels.
    int fontsize = R.integer.text_normal;
    switch (state) {
      case 1:
        res = R.drawable.circle_big_blue;
        color = R.color.ui_bg_blue;
        fontsize = R.integer.text_lg;
        break;
    }
    _image.setImageResource(res);
    _text.setTextColor(VApplication.getAppResources().getColor(color));
    _text.setTextSize(VApplication.getAppResources().getInteger(fontsize));
  }

  public TabView(Context context) {
    this(context, null);
  }

  public TabView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // attachToRoot is true, so the layout's children join this view before bind looks them up.
    LayoutInflater.from(context).inflate(R.layout.view_tab, this, true);
    ButterKnife.bind(this);
    applyState();
  }
}
