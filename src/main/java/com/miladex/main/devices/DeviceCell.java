/*
 * A list cell that shows one Device. It displays a title and subtitle from nickname sources, an
 * action slider, a lock/expand indicator and four status icons. setDevice stores the device and
 * refreshes the title. updateState computes whether the cell is selectable, applies colors,
 * expansion and lock state, and then redraws the status icons. Status icons are read either from a
 * cloud document keyed by model or from the remote device info. While attached to a window, the
 * cell listens on the event bus and refreshes its subtitle or title when an event names its jid.
 * On the large-TV configuration, the cell is focusable and passes focus to the slider when it is
 * expanded.
 */
package com.miladex.main.devices;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trackview.findphone.R;

import com.miladex.base.DeviceConfig;
import com.miladex.base.DeviceManager;
import com.miladex.base.NickHelper;
import com.miladex.base.VApplication;
import com.miladex.event.EventBusHelper;
import com.miladex.remote.RemoteSettings;
import com.miladex.storage.cloud2.ChinaCloudManager;
import com.miladex.storage.cloud2.FirestoreSync;
import com.miladex.storage.cloud2.SignalManager;
import com.miladex.util.GeneralUtils;
import com.miladex.util.ViewUtils;

import org.apache.commons.lang3.StringUtils;

public class DeviceCell extends FrameLayout {

    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.subtitle_tv)
    TextView subtitleTv;
    @BindView(R.id.slider)
    DeviceSlider slider;
    @BindView(R.id.lock)
    ImageView lock;

    @BindView(R.id.img_network)
    ImageView imgNetwork;
    @BindView(R.id.img_battery)
    ImageView imgBattery;
    @BindView(R.id.img_detection)
    ImageView imgDetection;
    @BindView(R.id.img_location)
    ImageView imgLocation;

    /**
     * updateTitle and updateIcons read device.jid and device.model, so setDevice must run before
     * updateState.
     */
    private Device device;
    private int layoutRes = R.layout.list_cell_device;
    private boolean selectable = true;
    /**
     * Written only by updateState and read by updateLock and the getters.
     */
    private boolean locked = false, scanning = false, online = false;

    public boolean isLocked() {
        return locked;
    }

    public boolean isScanning() {
        return scanning;
    }

    public boolean isSelectable() {
        return selectable;
    }

    /**
     * Returns false when either the cell's device or the given jid is null.
     */
    public boolean isShowingDevice(String jid) {
        return device == null || jid == null ? false : jid.equals(device.jid);
    }

    /**
     * Used by updateIcons for cloud-sourced status fields.
     */
    FirestoreSync storage = FirestoreSync.getInstance();

    public DeviceCell(Context context) {
        this(context, null);
    }

    public DeviceCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this cell with attach set to true, so ButterKnife.bind(this) can find the
        // children.
        LayoutInflater.from(context).inflate(layoutRes, this, true);
        ButterKnife.bind(this);

        if (DeviceConfig.isDtvXLarge()) {
            setFocusable(true);
            setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // When the cell gains focus while the slider is expanded, focus moves straight
                    // to the slider's dualIv control.
                    if (hasFocus && slider != null && slider.getExpanded()) {
                        slider.dualIv.requestFocus();
                    }
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is registered only while attached, so detached cells stop getting nickname
        // events.
        EventBusHelper.register(busListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBusHelper.unregister(busListener);
        super.onDetachedFromWindow();
    }

    public void setDevice(Device device) {
        this.device = device;
        slider.setDevice(device);
        // Refreshes the title only when the device is non-null.
        refreshIfShowing();
    }

    private void refreshIfShowing() {
        if (device != null) {
            updateTitle();
        }
    }

    public void updateState(boolean online, boolean locked, boolean scanning, boolean supportMap, boolean expanded, boolean videoCalling, boolean isUpgradeRequired) {
        // Selectable needs all three conditions. For example, an online cell that is scanning is
        // not selectable.
        selectable = online && !locked && !scanning;
        this.online = online;
        this.locked = locked;
        this.scanning = scanning;

        slider.setState(selectable, isUpgradeRequired, videoCalling, supportMap);

        // Offline cells get a white background, except on large-TV screens. The online background
        // is set only on large-TV screens.
        if (!online) {
            if (!DeviceConfig.isDtvXLarge()) {
                container.setBackgroundResource(R.color.text_white);
            }
            titleTv.setTextColor(VApplication.getColorRes(R.color.invalid_color));
            subtitleTv.setTextColor(VApplication.getColorRes(R.color.invalid_color));
        } else {
            titleTv.setTextColor(VApplication.getColorRes(R.color.text_dark));
            subtitleTv.setTextColor(VApplication.getColorRes(R.color.text_light));
            if (DeviceConfig.isDtvXLarge()) {
                container.setBackgroundResource(R.drawable.ab_selectable_background_device_ott);
            }
        }

        // updateState uses the immediate slider calls, while setExpanded uses expand() and
        // collapse().
        if (expanded) {
            slider.expandImmediately();
        } else {
            slider.collapseImmediately();
        }
        // The slider is hidden whenever the device is scanning or locked.
        ViewUtils.setVisible(slider, scanning || locked ? false : true);

        updateLock(expanded);
        updateIcons();
    }

    public void setExpanded(boolean expanded) {
        if (expanded) {
            slider.expand();
        } else {
            slider.collapse();
        }

        updateLock(expanded);
    }

    /**
     * The lock icon shows for scanning or locked cells, and the expand icon otherwise, gray when
     * offline. The indicator is hidden only when the menu is expanded on an online cell that is
     * neither locked nor scanning.
     */
    void updateLock(boolean isMenuExpanded) {
        if (scanning || locked) {
            lock.setImageResource(R.drawable.ic_lock);
        } else if (online) {
            lock.setImageResource(R.drawable.ic_expand);
        } else {
            lock.setImageResource(R.drawable.ic_expand_gray);
        }
        ViewUtils.setVisible(lock, scanning || locked || !isMenuExpanded || !online);
    }

    EventBusHelper.Subscriber busListener = new EventBusHelper.Subscriber() {
        public void onEventMainThread(DeviceManager.JidEvent event) {
            if (device != null && event.jid.equals(device.jid)) {
                // A jid event refreshes only the subtitle, and only for the cell showing that jid.
                setSubtitle(DeviceManager.getInstance().getNicknameFor(device.jid));
            }
        }

        public void onEventMainThread(final NickHelper.NickChangedEvent nickEvent) {
            if (device != null && nickEvent.jid.equals(device.jid)) {
                updateTitle();
            }
        }
    };

    void updateTitle() {
        // The title comes from NickHelper, while the subtitle uses DeviceManager's nickname. If
        // that nickname is empty, the "device" field is read from a cloud document by model:
        // FirestoreSync under feature H, ChinaCloudManager otherwise.
        String nickname = DeviceManager.getInstance().getNicknameFor(device.jid);
        String title = NickHelper.getNickForJid(device.jid);
        titleTv.setText(title);
        if (StringUtils.isEmpty(nickname)) {
            if (DeviceConfig.isFeatureH()) {
                String dname = device.model;
                nickname = FirestoreSync.getInstance().getDocField(dname, "device");
            } else {
                nickname = ChinaCloudManager.getInstance().getStringFieldByDname(device.model, "device");
            }
        }
        setSubtitle(nickname);
    }

    private void setSubtitle(String subtitle) {
        subtitleTv.setText(subtitle);
        // An empty or null subtitle hides the view.
        ViewUtils.setVisible(subtitleTv, StringUtils.isNotEmpty(subtitle));
    }

    /**
     * Indexed by battery level 0 to 5, where index 5 is the charging icon.
     */
    private static final int[] batteryIcons = {R.drawable.ic_battery_one, R.drawable.ic_battery_two, R.drawable.ic_battery_three, R.drawable.ic_battery_four, R.drawable.ic_battery_five, R.drawable.ic_battery_charge};

    /**
     * Indexed by network level. Only levels 1 and 2 are displayed, so index 0 is never reached
     * from updateIcons.
     */
    private static final int[] networkIcons = {R.drawable.ic_network_no, R.drawable.ic_network_wifi, R.drawable.ic_network_data};


    // Status icons come from the cloud document when supported, else from the remote device info
    void updateIcons() {
        // Cloud data is used only when feature J is on and the model is capable of "stats".
        boolean fromCloud = DeviceConfig.isFeatureJ() && SignalManager.getInstance().isDnameCapable(device.model, "stats");
        com.google.firebase.firestore.DocumentSnapshot data = null;
        if (fromCloud) {
            data = storage.getDocByDname(device.model);
        }
        // Remote info is fetched even when the cloud path is taken, though it is not read then.
        RemoteSettings remote = DeviceManager.getInstance().getDeviceInfo(device.jid);

        int batteryLevel = fromCloud ? storage.getLongField(data, "battery").intValue() : remote.getBattery();
        // For example, level 3 shows ic_battery_four, while -1 or 6 hides the icon.
        if(batteryLevel > -1 && batteryLevel <= 5) {
            ViewUtils.setVisible(imgBattery, true);
            imgBattery.setImageResource(batteryIcons[batteryLevel]);
        }else {
            ViewUtils.setVisible(imgBattery, false);
        }

        int networkLevel = fromCloud ? storage.getLongField(data, "network").intValue() : remote.getNetwork();
        if(networkLevel > 0 && networkLevel <= 2) {
            ViewUtils.setVisible(imgNetwork, true);
            imgNetwork.setImageResource(networkIcons[networkLevel]);
        }else {
            ViewUtils.setVisible(imgNetwork, false);
        }

        // On the cloud path, the detection icon shows if either the c_lmm or c_lms flag is true.
        boolean mmStatus = fromCloud ? storage.getBoolField(data, "c_lmm") || storage.getBoolField(data, "c_lms") : GeneralUtils.isEnabledValue(remote.motionStatus());
        ViewUtils.setVisible(imgDetection, mmStatus);

        int locationStatus = fromCloud ? storage.getLongField(data, "location").intValue() : remote.getLocation();
        // The location icon shows only when the status equals 0.
        ViewUtils.setVisible(imgLocation, locationStatus == 0);
    }
}
