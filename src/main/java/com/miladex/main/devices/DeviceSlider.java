/*
 * A horizontally sliding strip of four action icons: expanding animates or snaps the inner
 * container to translationX 0, and collapsing moves it to translationX sliderOffset. The expanded
 * flag is changed only by onExpanded and onCollapsed, and both the animated and the immediate
 * variants go through those hooks. setState stores the flags that onClick reads later. When the
 * slider is inactive, a click offers an upgrade or a purchase. When it is active, each icon logs
 * an analytics event with the device's online state and opens a screen for the device given to
 * setDevice. When DeviceConfig.isDtvXLarge() is true, icon focusability follows the expanded
 * state.
 */
package com.miladex.main.devices;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.miladex.analytics.Analytics;
import com.miladex.base.DeviceConfig;
import com.miladex.base.DeviceManager;
import com.miladex.base.VApplication;
import com.miladex.base.VieApplication;
import com.miladex.billing.BillingManager;
import com.miladex.util.AnimatorHelper;
import com.miladex.util.Navigator;
import com.miladex.util.ViewUtils;

public class DeviceSlider extends FrameLayout {

    private int layoutRes = R.layout.view_device_slider;
    private boolean expanded = true;
    private boolean needUpgrade = false;
    private boolean videoCalling = false;
    private boolean mapSupported = true;
    private Device device;
    private Handler handler = new Handler();
    /**
     * Static, so it is computed once when the class loads and shared by every slider. The family
     * configuration picks the larger dimension. It is the translationX the container sits at when
     * collapsed.
     */
    private static int sliderOffset =
            VApplication.getDimensionPixel(DeviceConfig.isFamily() ? R.dimen.slider_offset_lg : R.dimen.slider_offset);
    private boolean active;

    @BindView(R.id.remote_iv)
    ImageView remoteIv;
    @BindView(R.id.video_iv)
    ImageView videoIv;
    @BindView(R.id.dual_iv)
    ImageView dualIv;
    @BindView(R.id.map_iv)
    ImageView mapIv;
    @BindView(R.id.container)
    View _container;

    public DeviceSlider(Context context) {
        this(context, null);
    }

    /**
     * The steps must run in this order: ButterKnife.bind fills _container and the icon fields, and
     * setupAnimators needs _container to target its animators.
     */
    public DeviceSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(layoutRes, this, true);
        ButterKnife.bind(this);
        this.setupAnimators();
    }

    private AnimatorHelper.EmptyAnimatorListener animationListener = new AnimatorHelper.EmptyAnimatorListener() {
        @Override
        public void onAnimationEnd(Animator animator) {
        }
    };

    private ObjectAnimator expandAnimator;
    private ObjectAnimator collapseAnimator;
    /**
     * Both animators move _container's translationX over 250 ms, one from sliderOffset to 0 and
     * the other back. Only the collapse animator gets the listener.
     */
    private void setupAnimators() {
        expandAnimator = AnimatorHelper.createAnimator(_container,
                "translationX", sliderOffset, 0, 0.5f, 0.25f);
        expandAnimator.setDuration(250);

        collapseAnimator = AnimatorHelper.createAnimator(_container,
                "translationX", 0, sliderOffset, 0.5f, 0.25f);
        collapseAnimator.setDuration(250);
        collapseAnimator.addListener(animationListener);
    }

    public void setDevice(Device device) {
        this.device = device;
        if (this.device == null) {
        }
    }

    public void expand() {
        expandMaybeAnimated(false);
    }
    /**
     * The state hook runs as soon as the animation starts, not when it ends, so expanded and the
     * map icon's visibility change at once. expand() passes false, which does nothing when the
     * slider is already expanded. Passing true replays the slide-in even when it is already
     * expanded.
     */
    public void expandMaybeAnimated(boolean fromTrue) {
        if (fromTrue || !expanded) {
            expandAnimator.start();
            onExpanded();
        }
    }
    /**
     * Snaps to the expanded position with no animation but runs the same state hook as the
     * animated path.
     */
    public void expandImmediately() {
        _container.setTranslationX(0);
        onExpanded();
    }
    /**
     * On isDtvXLarge layouts, focusability must be updated before requestFocus, or dualIv could
     * still be unfocusable when focus is requested.
     */
    void onExpanded() {
        expanded = true;
        mapIv.setVisibility(View.VISIBLE);
        if (DeviceConfig.isDtvXLarge()) {
            updateFocusable();
            dualIv.requestFocus();
        }
    }

    public void collapse() {
        // The guard stops a collapsed slider from replaying the collapse animation; the state
        // changes at once, before the animation finishes.
        if (expanded) {
            collapseAnimator.start();
            onCollapsed();
        }
    }
    public void collapseImmediately() {
        _container.setTranslationX(sliderOffset);
        onCollapsed();
    }
    void onCollapsed() {
        expanded = false;
        // INVISIBLE hides the map icon but keeps its layout space, so the other icons do not
        // shift.
        mapIv.setVisibility(View.INVISIBLE);
        if (DeviceConfig.isDtvXLarge()) {
            updateFocusable();
        }
    }

    /**
     * All four icons follow expanded, so collapsed icons cannot take focus and expanded ones can.
     */
    void updateFocusable() {
        dualIv.setFocusable(expanded);
        videoIv.setFocusable(expanded);
        mapIv.setFocusable(expanded);
        remoteIv.setFocusable(expanded);
    }

    @OnClick({R.id.dual_iv, R.id.video_iv, R.id.map_iv, R.id.remote_iv})
    public void onClick(View v) {
        Context context = getContext();
        if (!active) {
            if (needUpgrade) {
                BillingManager.getInstance().showUpgrade((Activity) getContext());
            } else {
                Navigator.showBuySheet(getContext(), 0);
            }
        } else {
            switch (v.getId()) {
                case R.id.dual_iv:
                    Analytics.trackEventWithEnabled("BT_DUAL", device.isOnline());
                    Navigator.openDualVideoStart((Activity) context, device, true);
                    break;
                case R.id.video_iv:
                    Analytics.trackEventWithEnabled("BT_CALL2", device.isOnline());
                    Navigator.openDevice((Activity) context, device);
                    break;
                case R.id.map_iv:
                    Analytics.trackEventWithEnabled("BT_MAP", device.isOnline());
                    // The platform check comes first, so a device on a family DTV platform gets
                    // the DTV toast even when mapSupported is true. Only then does mapSupported
                    // choose between the map and the PC toast.
                    if(DeviceConfig.containsFamilyDtv(DeviceManager.getInstance().getDeviceInfo(device.jid).getPlatform())){
                        VieApplication.showToast(R.string.feature_not_support_dtv);
                    }
                    else if (mapSupported) {
                        Navigator.openMap((Activity) context, device);
                    } else {
                        VieApplication.showToast(R.string.feature_not_support_pc);
                    }
                    break;
                case R.id.remote_iv:
                    Analytics.trackEventWithEnabled("BT_SETTING", device.isOnline());
                    Navigator.openDeviceConfig((Activity) context, device);
                    break;
            }
        }
    }

    /**
     * Setting active does not expand the slider; an inactive state collapses it, instantly on
     * isDtvXLarge layouts. dualIv is shown only in the family configuration, and the map icon's
     * image is updated in every case.
     */
    public void setState(boolean active,
                         boolean needUpgrade,
                         boolean videoCalling,
                         boolean mapSupported) {
        this.active = active;
        this.needUpgrade = needUpgrade;
        this.videoCalling = videoCalling;
        this.mapSupported = mapSupported;

        ViewUtils.setVisible(dualIv, DeviceConfig.isFamily());

        if (this.active) {
            _container.setBackgroundResource(R.drawable.bg_slider);
            if (videoCalling) {
                videoIv.setImageResource(R.drawable.ic_video_ing);
            } else {
                videoIv.setImageResource(R.drawable.ic_monitor);
            }
        } else {
            if (DeviceConfig.isDtvXLarge()) {
                collapseImmediately();
            } else {
                collapse();
            }
        }

        // if device map disabled
        mapIv.setImageResource(this.mapSupported ?
                R.drawable.ic_map_btn :
                R.drawable.ic_map_disable_btn);
    }


    /**
     * Reflects the last expand or collapse request, even while its animation is still running.
     */
    public boolean getExpanded() {
        return expanded;
    }

}
