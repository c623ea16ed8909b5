/*
 * Compact device slider bar that inflates its own layout and shows a video button and a
 * local/remote button for one Device. setDevice picks the second button's icon from
 * Device.isLocal(). setEnabled switches the bar background between a normal and a gray drawable.
 * Both buttons share one click listener: while disabled, any click opens the main tab screen at
 * index 0, and while enabled, only the remote button opens the stored device.
 */
package com.miladex.main.devices;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.trackview.findphone.R;

import com.miladex.base.VApplication;
import com.miladex.util.Navigator;

public class DeviceSliderSimple extends FrameLayout {

    private static int sliderOffset = VApplication.getDimensionPixel(R.dimen.slider_offset);

    private boolean enabled;
    private Device device;

    private View container;
    ImageView videoImage;
    ImageView remoteImage;

    /**
     * Field initializers run after super() returns and before the rest of the constructor body, so
     * this id is already set when the constructor inflates it.
     */
    private int layoutId = R.layout.view_device_slider_simple;

    public DeviceSliderSimple(Context context) {
        this(context, null);
    }

    public DeviceSliderSimple(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(layoutId, this, true);
        initViews();
    }

    public void showPlayButton() {
        videoImage.setImageResource(R.drawable.ic_play_selectable);
    }

    protected void initViews() {
        container = findViewById(R.id.container);
        videoImage = (ImageView) findViewById(R.id.video_iv);
        videoImage.setOnClickListener(clickListener);
        remoteImage = (ImageView) findViewById(R.id.remote_iv);
        remoteImage.setOnClickListener(clickListener);
    }

    /**
     * A null device is stored but leaves the current icon untouched, and a later remote click then
     * passes null to Navigator.openDevice.
     */
    public void setDevice(Device device) {
        this.device = device;

        if (this.device != null) {
            if (this.device.isLocal()) {
                showLocalIcon();
            } else {
                showRemoteIcon();
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;

        if (this.enabled) {
            showPlayButton();
            container.setBackgroundResource(R.drawable.bg_slider);
        } else {
            videoImage.setImageResource(R.drawable.ic_play_selectable);
            container.setBackgroundResource(R.drawable.bg_slider_gray);
        }
    }

    private void showLocalIcon() {
        remoteImage.setImageResource(R.drawable.ic_local_btn);
    }

    private void showRemoteIcon() {
        remoteImage.setImageResource(R.drawable.ic_remote_btn);
    }

    private View.OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Context context = getContext();

            if (!enabled) {
                Navigator.startActivitySafely(getContext(), Navigator.createMainTabIntent(getContext(), 0));
                return;
            }

            // When enabled, a click on the video image falls through with no action; the cast
            // requires this view to live in an Activity context.
            if (v != videoImage && v == remoteImage) {
                Navigator.openDevice((Activity)context, device);
            }

        }

    };
}
