/*
 * A horizontal bar of map actions for one device: directions to a destination, geofencing,
 * location history and route recording. Construction inflates the layout, binds the child views,
 * wires each button to its listener and picks the visible buttons from the build configuration.
 * Callers must call setDevice before the geofence or history button is tapped, because both
 * listeners read device.model. setDirectionDest supplies the target shared by directions,
 * geofencing and the start of a recording. Directions open an external navigation app chosen by
 * the last stored place, and recording toggles the shared RouteRecorder and then refreshes the
 * icon.
 */
package com.miladex.view;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trackview.findphone.R;

import com.miladex.analytics.Analytics;
import com.miladex.base.AppPrefs;
import com.miladex.base.DeviceConfig;
import com.miladex.base.VieApplication;
import com.miladex.geofencing.GeofenceDialogs;
import com.miladex.login.NicknameUtil;
import com.miladex.main.devices.Device;
import com.miladex.map.MapManager;
import com.miladex.map.locationhistory.RouteRecorder;
import com.miladex.storage.cloud2.FirestoreSync;
import com.miladex.util.Navigator;
import com.miladex.util.ViewUtils;

import java.util.List;

public class MapBottomBar extends LinearLayout {
    /**
     * Read by initView inside the constructor. A subclass that assigns a different value in its
     * own field initializer is too late, because subclass initializers run only after this
     * constructor returns.
     */
    protected int layoutRes = R.layout.map_bottom_bar;

    private Device device;
    /**
     * Destination for navigation, the geofence centre and the start of a recording. Null means no
     * destination: navigation opens without a target and geofencing is opened at 0,0.
     */
    private Location directionDest;

    @BindView(R.id.geofencing)
    protected View _geofenceIv;

    @BindView(R.id.location_history)
    protected View _historyIv;

    @BindView(R.id.direction)
    protected View _directionIv;

    @BindView(R.id.recording)
    protected View _recordingBt;

    @BindView(R.id.recording_iv)
    protected ImageView _recordingIv;


    public MapBottomBar(Context context) {
        this(context, null);
    }

    public MapBottomBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Both shorter constructors end here, so every instance is inflated and wired the same way.
     */
    public MapBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setDirectionDest(Location loc) {
        this.directionDest = loc;
    }

    private void initView() {
        inflate(getContext(), layoutRes, this);
        ButterKnife.bind(this);
        // The listener fields are already assigned at this point, because field initializers run
        // before the constructor body calls initView.
        _directionIv.setOnClickListener(directionListener);
        _historyIv.setOnClickListener(historyListener);
        _geofenceIv.setOnClickListener(geofenceListener);
        _recordingBt.setOnClickListener(recordingListener);
        // When geofencing is off the button is made INVISIBLE rather than hidden, so it keeps its
        // slot and the other buttons do not shift.
        if (DeviceConfig.isGeofencingEnabled()) {
            ViewUtils.setVisible(_geofenceIv, true);
        } else {
            ViewUtils.setVisibility(_geofenceIv, View.INVISIBLE);
        }
        // Exactly one of the recording and history buttons is shown: recording on the China build,
        // history otherwise.
        if (DeviceConfig.isChinaBuild()) {
            ViewUtils.setVisible(_recordingBt, true);
            ViewUtils.setVisible(_historyIv, false);
        } else {
            ViewUtils.setVisible(_recordingBt, false);
            ViewUtils.setVisible(_historyIv, true);
        }
    }

    /**
     * Reads the state from the shared recorder, so call it again whenever recording may have
     * started or stopped elsewhere.
     */
    public void updateRecordingIcon() {
        boolean recording = RouteRecorder.getInstance().isRecording();
        if (recording) {
            _recordingIv.setImageResource(R.drawable.btn_rec_red);
        } else {
            _recordingIv.setImageResource(R.drawable.btn_rec_selectable);
        }
    }

    private OnClickListener geofenceListener = new View.OnClickListener() {
        public void onClick(View v) {
            // If fencing is not on for this model, a not-supported dialog is shown instead of the
            // geofence screen.
            if (!FirestoreSync.getInstance().isFenceOn(device.model)) {
                GeofenceDialogs.showNotSupportDialog(getContext(), device);
            } else {
                Navigator.openGeoFencingAtLocation(getContext(),
                        device,
                        directionDest != null ? directionDest.getLatitude() : 0,
                        directionDest != null ? directionDest.getLongitude() : 0
                );
            }
        }
    };

    private OnClickListener historyListener = new OnClickListener() {
        public void onClick(View v) {
            List<String> deviceKeys = MapManager.getInstance().getDeviceKeys();
            // The model is passed through stripSuffix before it is matched against the map's
            // device keys. A null key list falls through to the folder list.
            if (deviceKeys != null && deviceKeys.contains(NicknameUtil.stripSuffix(device.model))) {
                Navigator.showRecordingFileListFromMap(getContext(),
                        NicknameUtil.stripSuffix(device.model), 1, true);
            } else {
                Navigator.showRecordingFolderList(getContext(), 1);
            }
        }
    };

    private OnClickListener directionListener = new View.OnClickListener() {
        public void onClick(View v) {
            Analytics.trackEvent("MAP_BT_DIRECTION");
            // The last stored place decides the app: Amap when it is in China, Google Maps
            // otherwise.
            if (AppPrefs.isLastPlaceCn()) {
                navigateWithAmap();
            } else {
                navigateWithGoogleMaps();
            }
        }
    };

    private OnClickListener recordingListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Starting passes the current destination, which may be null. The icon is refreshed
            // after either branch.
            if (!RouteRecorder.getInstance().isRecording()) {
                Analytics.trackEvent("MAP_BT_START");

                RouteRecorder.getInstance().startRecording(directionDest);
            } else {
                Analytics.trackEvent("MAP_BT_STOP");

                RouteRecorder.getInstance().stopRecording();
            }
            updateRecordingIcon();
        }
    };

    private void navigateWithGoogleMaps() {
        Uri uri;
        if (directionDest != null) {
            // For latitude 31.2 and longitude 121.5 this builds "google.navigation:q=31.2,121.5".
            uri = Uri.parse("google.navigation:q=" + directionDest.getLatitude()
                    + "," + directionDest.getLongitude());
        } else {
            uri = Uri.parse("google.navigation:");
        }
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
        // Restricts the intent to the Google Maps app. resolveActivity returns null when that app
        // is absent, and a toast is then shown instead of throwing ActivityNotFoundException.
        mapIntent.setPackage("com.google.android.apps.maps");
        if (mapIntent.resolveActivity(getContext().getPackageManager()) != null) {
            getContext().startActivity(mapIntent);
        } else {
            VieApplication.showShortToast(R.string.google_map_not_install);
        }
    }

    private void navigateWithAmap() {
        Uri uri;
        if (directionDest != null) {
            // No package is set for this intent, so any app that handles the androidamap scheme
            // can resolve it.
            String destOrg = "androidamap://navi?sourceApplication=appname"
                    + "&lat=" + directionDest.getLatitude()
                    + "&lon=" + directionDest.getLongitude()
                    + "&dev=0&style=0";
            uri = Uri.parse(destOrg);
        } else {
            String destOrg = "androidamap://navi?sourceApplication=appname";
            uri = Uri.parse(destOrg);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            getContext().startActivity(intent);
        } else {
            VieApplication.showShortToast(R.string.gaode_map_not_install);
        }
    }
}
