/*
 * Binds six of PreviewActivity's views by id after the base activity binding has run, and clears
 * them again on unbind. Each lookup throws if the id is missing, and findRequiredViewAsType also
 * checks the view's type; the float container is kept as a plain View. unbind works once only,
 * then clears the base bindings.
 */
package com.miladex.camera;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.trackview.findphone.R;

import com.miladex.base.VFragmentActivity_ViewBinding;
import com.miladex.call.view.PreviewBottomBar;
import com.miladex.view.ObservableFrameLayout;
import com.miladex.view.TriangleView;

public class PreviewActivity_ViewBinding extends VFragmentActivity_ViewBinding {
  private PreviewActivity target;

  public PreviewActivity_ViewBinding(PreviewActivity target, View source) {
    // The base binding fills the inherited views, such as the toolbar user text used in
    // setupActionBar, before these fields.
    super(target, source);

    this.target = target;

    target._lmTimerTv = Utils.findRequiredViewAsType(source, R.id.timer_tv, "field '_lmTimerTv'", TextView.class);
    target._floatTv = Utils.findRequiredViewAsType(source, R.id.float_tv, "field '_floatTv'", TextView.class);
    target._floatContainer = Utils.findRequiredView(source, R.id.float_container, "field '_floatContainer'");
    target._triangle = Utils.findRequiredViewAsType(source, R.id.triangle, "field '_triangle'", TriangleView.class);
    target._localContainer = Utils.findRequiredViewAsType(source, R.id.camera_container, "field '_localContainer'", ObservableFrameLayout.class);
    // The bottom bar binds its own buttons when it is constructed, so only the bar itself is bound
    // here.
    target._bottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field '_bottomBar'", PreviewBottomBar.class);
  }

  @Override
  public void unbind() {
    PreviewActivity target = this.target;
    // A second unbind throws here, since target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._lmTimerTv = null;
    target._floatTv = null;
    target._floatContainer = null;
    target._triangle = null;
    target._localContainer = null;
    target._bottomBar = null;

    // The base bindings are cleared only after this activity's own fields.
    super.unbind();
  }
}
