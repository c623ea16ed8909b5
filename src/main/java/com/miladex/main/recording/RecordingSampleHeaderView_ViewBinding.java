/*
 * Finds the sync switch and the four header buttons in source. Each button gets a debouncing
 * listener that passes the clicked view to onButtonClicked, where its id picks the event type.
 * Each button view is kept in its own field so unbind can remove its listener.
 */
package com.miladex.main.recording;

import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

public class RecordingSampleHeaderView_ViewBinding implements Unbinder {
  private RecordingSampleHeaderView target;

  private View refreshButton;

  private View createButton;

  private View folderButton;

  private View uploadButton;

  public RecordingSampleHeaderView_ViewBinding(final RecordingSampleHeaderView target,
      View source) {
    this.target = target;

    View view;
    // Required lookups throw when an id is missing or, for the switch, when the view is not a
    // Switch. Binding stops at the first failure.
    target._syncSwitch = Utils.findRequiredViewAsType(source, R.id.sync_btn, "field '_syncSwitch'", Switch.class);
    // The local variable is reused for every button; unbind relies on the copy stored in the
    // field.
    view = Utils.findRequiredView(source, R.id.refresh_bt, "method 'onButtonClicked'");
    refreshButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passing v rather than a fixed id lets the shared handler tell the four buttons apart.
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.create_bt, "method 'onButtonClicked'");
    createButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.folder_bt, "method 'onButtonClicked'");
    folderButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.upload_bt, "method 'onButtonClicked'");
    uploadButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onButtonClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    RecordingSampleHeaderView target = this.target;
    // Because target is cleared first, a repeated unbind throws here before it reaches the button
    // fields, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._syncSwitch = null;

    refreshButton.setOnClickListener(null);
    refreshButton = null;
    createButton.setOnClickListener(null);
    createButton = null;
    folderButton.setOnClickListener(null);
    folderButton = null;
    uploadButton.setOnClickListener(null);
    uploadButton = null;
  }
}
