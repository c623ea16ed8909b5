package com.miladex.main.overlay;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.internal.Utils;

import cn.trackview.findphone.R;

import com.miladex.base.VFragmentActivity_ViewBinding;

/**
 * Extends the base activity binding so it also finds the WebView and its container and assigns
 * them to the activity's fields. unbind clears these two fields first and then delegates to the
 * parent, so the base bindings are released last.
 */
public class DemoVideoActivity_ViewBinding extends VFragmentActivity_ViewBinding {
  private DemoVideoActivity target;

  public DemoVideoActivity_ViewBinding(DemoVideoActivity target, View source) {
    super(target, source);

    this.target = target;

    target._webCtr = Utils.findRequiredViewAsType(source, R.id.demo_video_container, "field '_webCtr'", ViewGroup.class);
    target._webview = Utils.findRequiredViewAsType(source, R.id.webview, "field '_webview'", WebView.class);
  }

  @Override
  public void unbind() {
    // The local copy lets this.target be cleared first while the activity's fields can still be
    // reached for nulling.
    DemoVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._webCtr = null;
    target._webview = null;

    super.unbind();
  }
}
