/*
 * Binds the config screen's views into a ConfigFragment's fields, wires their click handlers, and
 * can clear those fields again. inject looks up each view by id under the given root and casts it
 * to its field's type. For four of the views it also attaches a listener that forwards the tap to
 * a fragment method. reset sets the ten view fields back to null.
 */
package com.miladex.main.config;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import butterknife.internal.Utils;

import cn.trackview.findphone.R;

import com.miladex.view.AboutItem;

public class ConfigFragment$$ViewInjector {
  /**
   * Each lookup throws if the id is absent from source, using the quoted description in its
   * message. A layout that lacks any of these ids therefore fails here, not later with a null
   * field. Each cast also throws if the view in the layout has a different type than its field.
   */
  public static void inject(final ConfigFragment target, View source) {
    target._scroll = (ScrollView) Utils.findRequiredView(source, R.id.scroll, "field '_scroll'");
    View view;
    view = Utils.findRequiredView(source, R.id.resolution_cb, "field '_resolutionCb' and method 'onResolutionClick'");
    target._resolutionCb = (CheckedTextRow) view;
    // The debouncing listener filters rapid repeated taps. This one drops the clicked view because
    // onResolutionClick takes no argument.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onResolutionClick();
        }
      });
    target._recordMp4Cb = (CheckedTextRow) Utils.findRequiredView(source, R.id.record_mp4, "field '_recordMp4Cb'");
    target._dualVoiceCb = (CheckedTextRow) Utils.findRequiredView(source, R.id.dual_voice, "field '_dualVoiceCb'");
    target._dualVideoCb = (CheckedTextRow) Utils.findRequiredView(source, R.id.dual_video, "field '_dualVideoCb'");
    view = Utils.findRequiredView(source, R.id.config_bt, "field '_configBt' and method 'onConfigClicked'");
    target._configBt = (AboutItem) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onConfigClicked(
            p0
          );
        }
      });
    target._rateDlg = (RateShareDialog) Utils.findRequiredView(source, R.id.rate_dlg, "field '_rateDlg'");
    view = Utils.findRequiredView(source, R.id.action_bt, "field '_actionBt' and method 'onActionClicked'");
    target._actionBt = (Button) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onActionClicked(
            p0
          );
        }
      });
    target._promo = Utils.findRequiredView(source, R.id.promo_container, "field '_promo'");
    target._whitelistTip = Utils.findRequiredView(source, R.id.whitelist_container, "field '_whitelistTip'");
    // The confirm button is looked up only to attach its listener; no field keeps it.
    view = Utils.findRequiredView(source, R.id.whitelist_ok_bt, "method 'onWhiteListClicked'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onWhiteListClicked(
            p0
          );
        }
      });
  }

  public static void reset(ConfigFragment target) {
    target._scroll = null;
    target._resolutionCb = null;
    target._recordMp4Cb = null;
    target._dualVoiceCb = null;
    target._dualVideoCb = null;
    target._configBt = null;
    target._rateDlg = null;
    target._actionBt = null;
    target._promo = null;
    target._whitelistTip = null;
  }
}
