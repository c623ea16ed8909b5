package com.miladex.remote;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.miladex.analytics.Analytics;
import com.miladex.base.BaseFragment;
import com.miladex.base.DeviceConfig;
import com.miladex.base.DeviceManager;
import com.miladex.base.NickHelper;
import com.miladex.base.RemoteCommand;
import com.miladex.base.VApplication;
import com.miladex.billing.PurchaseManager;
import com.miladex.event.EventBusHelper;
import com.miladex.main.devices.Device;
import com.miladex.main.settings.CheckedTextRow;
import com.miladex.storage.cloud2.ChinaCloudManager;
import com.miladex.storage.cloud2.FirestoreSync;
import com.miladex.ui.notify.MessageDialog;
import com.miladex.util.DialogFactory;
import com.miladex.util.GeneralUtils;
import com.miladex.util.ViewUtils;

/**
 * The settings of one of the account's devices, changed from here: detection, screen off, hidden
 * notifications and icon, private mode, HD video. A row shows what the device last reported; a
 * change is sent to the device as "set_config key=value". The features a plan sells show its buy
 * icon instead of the switch while the plan lacks them, and an offline device cannot be changed.
 * A device known from its cloud document can be removed from the account here.
 */
public class DeviceConfigFragment extends BaseFragment {
    private static final String ARG_DEVICE = "device";

    /**
     * Posted when a device was removed from the account; uid is its document id.
     */
    public static class DeviceIdEvent {
        public final String uid;

        public DeviceIdEvent(String uid) {
            this.uid = uid;
        }
    }

    TextView _titleTv;
    TextView _subtitleTv;
    CheckedTextRow _motionCb;
    CheckedTextRow _soundCb;
    CheckedTextRow _screenOffCb;
    CheckedTextRow _hideNotifCb;
    CheckedTextRow _changeIconCb;
    CheckedTextRow _privateModeCb;
    CheckedTextRow _hdVideoCb;
    Button _removeBt;

    private Device device;
    private PurchaseManager billing = PurchaseManager.getInstance();

    public static DeviceConfigFragment newInstance(Device device) {
        DeviceConfigFragment fragment = new DeviceConfigFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_DEVICE, device);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutResId = R.layout.fragment_device_config;
        device = getArguments().getParcelable(ARG_DEVICE);
        EventBusHelper.register(eventListener);
    }

    @Override
    public void onDestroy() {
        EventBusHelper.unregister(eventListener);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        _titleTv = (TextView) view.findViewById(R.id.title_tv);
        _subtitleTv = (TextView) view.findViewById(R.id.subtitle_tv);
        _motionCb = (CheckedTextRow) view.findViewById(R.id.motion_cb);
        _soundCb = (CheckedTextRow) view.findViewById(R.id.sound_cb);
        _screenOffCb = (CheckedTextRow) view.findViewById(R.id.screen_off_cb);
        _hideNotifCb = (CheckedTextRow) view.findViewById(R.id.hide_notif_cb);
        _changeIconCb = (CheckedTextRow) view.findViewById(R.id.change_icon_cb);
        _privateModeCb = (CheckedTextRow) view.findViewById(R.id.private_mode_cb);
        _hdVideoCb = (CheckedTextRow) view.findViewById(R.id.hd_video_cb);
        _removeBt = (Button) view.findViewById(R.id.remove_bt);
        _removeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRemoveClicked();
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onViewReady() {
        _titleTv.setText(NickHelper.getNickForJid(device.jid));
        _subtitleTv.setText(device.model);
        setupRow(_motionCb, R.string.motion_detection, 0);
        setupRow(_soundCb, R.string.sound_detection, 0);
        setupRow(_screenOffCb, R.string.screen_off_mode, R.string.screen_off_mode_local);
        setupRow(_hideNotifCb, R.string.hide_notif_in_system, 0);
        setupRow(_changeIconCb, R.string.change_icon, R.string.change_icon_text);
        setupRow(_privateModeCb, R.string.private_mode, R.string.private_mode_text);
        setupRow(_hdVideoCb, R.string.hd_video, R.string.hd_video_text);
        // Only a device listed from its cloud document can be taken out of the account.
        ViewUtils.setVisible(_removeBt, device.isRemovable() && !TextUtils.isEmpty(device.deviceId));
        refreshRows();
    }

    private void setupRow(CheckedTextRow row, int title, int subtitle) {
        row.setTitle(title);
        if (subtitle != 0) {
            row.setSubtitle(subtitle);
        }
        row.setSwitchChangedListener(switchListener);
    }

    /**
     * Reads the rows again from what the device last reported.
     */
    void refreshRows() {
        RemoteSettings info = DeviceManager.getInstance().getDeviceInfo(device.jid);
        boolean online = device.isOnline();
        for (CheckedTextRow row : rows()) {
            String key = keyOf(row.getId());
            row.setUserOnline(online);
            row.setShowToggle(online);
            row.setChecked(info.isEnabled(key));
            String feature = featureOf(row.getId());
            if (online && feature != null) {
                row.setBuyButtonVis(!billing.hasFeature(feature));
            }
        }
    }

    private CheckedTextRow[] rows() {
        return new CheckedTextRow[]{_motionCb, _soundCb, _screenOffCb, _hideNotifCb, _changeIconCb,
                _privateModeCb, _hdVideoCb};
    }

    /**
     * The setting of a row, named as in the device's report.
     */
    static String keyOf(int rowId) {
        switch (rowId) {
            case R.id.motion_cb:
                return RemoteSettings.MOTION;
            case R.id.sound_cb:
                return RemoteSettings.SOUND;
            case R.id.screen_off_cb:
                return "scr";
            case R.id.hide_notif_cb:
                return "ntf";
            case R.id.change_icon_cb:
                return DeviceManager.KEY_HIDE_ICON;
            case R.id.private_mode_cb:
                return DeviceManager.KEY_PRIVATE;
            case R.id.hd_video_cb:
                return "hd";
            default:
                return null;
        }
    }

    /**
     * The plan feature a row needs; null for the rows every plan has.
     */
    static String featureOf(int rowId) {
        switch (rowId) {
            case R.id.screen_off_cb:
                return "c_scr";
            case R.id.hide_notif_cb:
                return "c_ntf";
            case R.id.change_icon_cb:
                return "c_icn";
            case R.id.private_mode_cb:
                return "c_prt";
            case R.id.hd_video_cb:
                return "c_hd";
            default:
                return null;
        }
    }

    CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton view, boolean checked) {
            // Each row tags its switch with the row's view id.
            String key = keyOf((Integer) view.getTag());
            if (key == null) {
                return;
            }
            String value = GeneralUtils.boolToString(checked);
            Analytics.trackEventWithEnabled("REMOTE_" + key.toUpperCase(), checked);
            // Kept at once, so the row keeps the choice until the device reports again.
            DeviceManager.getInstance().getDeviceInfo(device.jid).set(key, value);
            RemoteCommand.sendToWithArgs(device.jid, "set_config", key + "=" + value);
        }
    };

    void onRemoveClicked() {
        final MessageDialog dialog = DialogFactory.createCancelableDialog(getActivity());
        dialog.setTitle(R.string.delete);
        dialog.setMessage(VApplication.getFormattedString(R.string.remove_device_msg,
                NickHelper.getNickForJid(device.jid)));
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                removeDevice();
                di.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.showSafely(getActivity());
    }

    /**
     * Deletes the device's cloud document; the device lists hear of it from the cloud store.
     */
    void removeDevice() {
        Analytics.trackEvent("BT_REMOVE_DEVICE");
        if (DeviceConfig.isFirestoreEnabled()) {
            FirestoreSync.getInstance().deleteDevice(device.deviceId);
        } else {
            ChinaCloudManager.getInstance().deleteDevice(device.deviceId);
        }
        getActivity().finish();
    }

    EventBusHelper.Subscriber eventListener = new EventBusHelper.Subscriber() {
        // The device sent a new report.
        public void onEventMainThread(DeviceManager.JidEvent event) {
            if (device.jid.equals(event.jid) && _motionCb != null) {
                refreshRows();
            }
        }
    };
}
