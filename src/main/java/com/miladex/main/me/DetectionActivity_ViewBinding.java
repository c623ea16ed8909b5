/*
 * Binds the detection screen's views to its activity's fields, wires three clickable views to its
 * handlers, and later undoes both. Both radio buttons call onRadioButtonClicked with the clicked
 * view, and the camera container calls onCameraClicked. Each handler goes through ButterKnife's
 * DebouncingOnClickListener. The three clicked views are also kept in fields of their own, so
 * unbind can remove their listeners after the activity's fields are cleared.
 */
package com.miladex.main.me;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.trackview.findphone.R;

import com.miladex.base.VFragmentActivity_ViewBinding;
import com.miladex.remote.ControlContainer;
import com.miladex.view.ObservableFrameLayout;

public class DetectionActivity_ViewBinding extends VFragmentActivity_ViewBinding {
    private DetectionActivity target;

    /**
     * These are held separately because unbind nulls the activity's fields before it removes the
     * listeners.
     */
    private View frontRbView;
    private View backRbView;
    private View cameraContainerView;

    public DetectionActivity_ViewBinding(DetectionActivity target, View source) {
        super(target, source);

        this.target = target;

        target._motionDetection = Utils.findRequiredViewAsType(source, R.id.control_motion_detection, "field '_motionDetection'", ControlContainer.class);
        target._soundDetection = Utils.findRequiredViewAsType(source, R.id.control_sound_detection, "field '_soundDetection'", ControlContainer.class);
        // These views are bound as plain View, so no type check is made.
        target._controlContainer = Utils.findRequiredView(source, R.id.control_container, "field '_controlContainer'");
        target._tapTv = Utils.findRequiredViewAsType(source, R.id.tap_tv, "field '_tapTv'", TextView.class);
        View view;
        // A single lookup serves both the field and the click handler. The message names both
        // uses, and castView then throws if the view is not a RadioButton.
        view = Utils.findRequiredView(source, R.id.front_rb, "field '_frontCb' and method 'onRadioButtonClicked'");
        target._frontCb = Utils.castView(view, R.id.front_rb, "field '_frontCb'", RadioButton.class);
        frontRbView = view;
        // The listener holds the target activity, which stays reachable from this view until
        // unbind removes the listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRadioButtonClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.back_rb, "field '_backCb' and method 'onRadioButtonClicked'");
        target._backCb = Utils.castView(view, R.id.back_rb, "field '_backCb'", RadioButton.class);
        backRbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRadioButtonClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.camera_container, "field '_localContainer' and method 'onCameraClicked'");
        target._localContainer = Utils.castView(view, R.id.camera_container, "field '_localContainer'", ObservableFrameLayout.class);
        cameraContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCameraClicked();
            }
        });
        target._cameraIv = Utils.findRequiredView(source, R.id.camera_iv, "field '_cameraIv'");
    }

    @Override
    public void unbind() {
        DetectionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target._motionDetection = null;
        target._soundDetection = null;
        target._controlContainer = null;
        target._tapTv = null;
        target._frontCb = null;
        target._backCb = null;
        target._localContainer = null;
        target._cameraIv = null;

        // Removing the listeners drops the views' references to the activity that the listeners
        // kept.
        frontRbView.setOnClickListener(null);
        frontRbView = null;
        backRbView.setOnClickListener(null);
        backRbView = null;
        cameraContainerView.setOnClickListener(null);
        cameraContainerView = null;

        super.unbind();
    }
}
