/*
 * Wires each @BindView field of RecordingViewHolder to its view in the row layout and clears them
 * again, in the form ButterKnife generates for the ButterKnife.bind call in the holder's
 * constructor. The constructor needs every id to be present, and unbind can run only once per
 * binding.
 */
package com.miladex.storage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class RecordingViewHolder_ViewBinding implements Unbinder {
  private RecordingViewHolder target;

  @UiThread
  public RecordingViewHolder_ViewBinding(RecordingViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the field name when an id is missing or the view has
    // another type, so the row layout must hold all eleven views.
    target.preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'preview'", ImageView.class);
    target.motion = Utils.findRequiredViewAsType(source, R.id.motion, "field 'motion'", ImageView.class);
    target.play = Utils.findRequiredViewAsType(source, R.id.play, "field 'play'", ImageView.class);
    target.state = Utils.findRequiredViewAsType(source, R.id.state, "field 'state'", ImageView.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading_pb, "field 'loading'", ProgressBar.class);
    target.downloading = Utils.findRequiredViewAsType(source, R.id.downloading_pb, "field 'downloading'", ProgressBar.class);
    target.textR1 = Utils.findRequiredViewAsType(source, R.id.text_r1, "field 'textR1'", TextView.class);
    target.textR2 = Utils.findRequiredViewAsType(source, R.id.text_r2, "field 'textR2'", TextView.class);
    target.card = Utils.findRequiredViewAsType(source, R.id.layout_card, "field 'card'", CardView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout_main, "field 'layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordingViewHolder target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field is nulled so the holder keeps no views after unbinding.
    target.preview = null;
    target.motion = null;
    target.play = null;
    target.state = null;
    target.share = null;
    target.loading = null;
    target.downloading = null;
    target.textR1 = null;
    target.textR2 = null;
    target.card = null;
    target.layout = null;
  }
}
