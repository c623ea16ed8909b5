/*
 * Top bar for a call screen: it inflates call_top_bar into itself, shows a device's label and
 * name, and shows CPU-usage text pushed over EventHub. Listening runs only while the view is
 * attached, because it registers on attach and unregisters on detach, so an off-screen bar gets no
 * updates. The checkbox stores its state in AppPrefs and toggles the usage text's visibility.
 */
package com.miladex.call.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.miladex.base.VieApplication;
import com.miladex.base.VApplication;
import com.miladex.event.CpuUsageEvent;
import com.miladex.event.EventHub;
import com.miladex.login.UserLabel;
import com.miladex.main.devices.Device;
import com.miladex.base.AppPrefs;

public class CallTopBar extends FrameLayout {

    private Device device;

    private VieApplication app;
    private TextView nickTv;
    private TextView usernameTv;
    private TextView clockTv;
    private CheckBox cpuCb;
    private TextView cpuUsageTv;

    /**
     * Receives CpuUsageEvent on the main thread, so it may set the TextView directly. It only gets
     * events between attach and detach.
     */
    EventHub.EventSubscriber busSubscriber = new EventHub.EventSubscriber() {
        public void onEventMainThread(CpuUsageEvent evt) {
            cpuUsageTv.setText(evt.text);
        }
    };

    public CallTopBar(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initViews();
    }

    public CallTopBar(Context paramContext) {
        this(paramContext, null);
    }

    /**
     * Stores the device and redraws the labels at once. Pass a non-null device, because
     * refreshInfo reads its model and name fields.
     */
    public void setUser(Device user) {
        device = user ;
        refreshInfo();
    }

    protected void initViews() {
        app = (VieApplication) VApplication.getInstance();
        inflate(getContext(), R.layout.call_top_bar, this);
        nickTv = (TextView)findViewById(R.id.nick_tv);
        usernameTv = (TextView)findViewById(R.id.username_tv);
        clockTv = (TextView)findViewById(R.id.clock_tv);
        cpuCb = (CheckBox)findViewById(R.id.cpu_cb);
        // cpuCheckListener is already set here because field initializers run right after super()
        // returns and before initViews is called.
        cpuCb.setOnClickListener(cpuCheckListener);
        cpuUsageTv = (TextView)findViewById(R.id.cpu_usage_tv);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventHub.register(busSubscriber);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventHub.unregister(busSubscriber);
        super.onDetachedFromWindow();
    }

    private View.OnClickListener cpuCheckListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean checked = ((CheckBox) v).isChecked();
            if (v == cpuCb) {
                AppPrefs.setShowCpuUsage(checked);
                cpuUsageTv.setVisibility(checked ? View.VISIBLE : View.GONE);
            }
        }
    };

    public void refreshInfo() {
        nickTv.setText(UserLabel.getDisplayName(device.model));
        usernameTv.setText(device.name);
    }

}
