/*
 * Map-screen action bar: it inflates layoutRes, shows the nickname for the current device and
 * wires three buttons. Up finishes the hosting Activity, while video and ring hand the stored
 * device to Navigation. The handlers cast getContext() to Activity or rely on device. So the view
 * must sit in an Activity, and setDevice must supply a device before video or ring is pressed.
 */
package com.miladex.map;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.miladex.base.NickHelper;
import com.miladex.login.UserLabel;
import com.miladex.main.devices.Device;
import com.miladex.util.Navigation;
import com.miladex.util.ViewUtils;

public class ActionbarMap extends FrameLayout {

    protected int layoutRes = R.layout.actionbar_map;
    protected Device device;

    protected View upWrapper;
    protected TextView nickTv;

    protected View videoButton;
    protected View ringButton;

    /**
     * Listener fields are initialized after super() returns but before initViews runs, so they are
     * non-null when they are attached below.
     */
    private View.OnClickListener videoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Navigation.startVideo((Activity) getContext(), device);
        }
    };

    private View.OnClickListener ringClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Navigation.ring(device);
        }
    };

    public ActionbarMap(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initViews();
    }

    public ActionbarMap(Context paramContext) {
        this(paramContext, null);
    }

    protected void initViews() {
        inflate(getContext(), layoutRes, this);

        nickTv = (TextView)findViewById(R.id.nick_tv);

        upWrapper = findViewById(R.id.up_wrapper);
        upWrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = (Activity) getContext();
                activity.finish();
            }
        });

        videoButton = findViewById(R.id.video_bt);
        videoButton.setOnClickListener(videoClickListener);
        ringButton = findViewById(R.id.ring_bt);
        ringButton.setOnClickListener(ringClickListener);
    }

    /**
     * A null device is ignored, which leaves any earlier device and nickname in place. Otherwise
     * the nickname is looked up by the device's jid.
     */
    public void setDevice(Device device) {
        if (device != null) {
            this.device = device ;
            nickTv.setText(UserLabel.getDisplayName(NickHelper.getNickForJid(device.jid)));
        }
    }

    public void hideButtons() {
        ViewUtils.setVisible(videoButton, false);
        ViewUtils.setVisible(ringButton, false);
    }

    /**
     * Null or empty text is ignored, so the previous nickname stays.
     */
    public void setNickTv(String nick) {
        if (!TextUtils.isEmpty(nick)) {
            nickTv.setText(nick);
        }
    }
}
