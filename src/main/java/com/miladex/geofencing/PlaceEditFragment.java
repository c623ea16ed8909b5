/*
 * Shows one saved place without editing on the map: a map with gestures off, its marker and radius
 * circle, plus arrive and leave switches whose every change is saved at once through PlaceManager
 * with the current time. An EditPlaceEvent from the bus opens PlaceAddFragment in edit mode for
 * the same place, and a PlaceInfoWrapper with the same id replaces the local copy and refreshes
 * switches and map. Removal goes through a confirm dialog that deletes the place through
 * PlaceManager and leaves the screen.
 */
package com.miladex.geofencing;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.kyleduo.switchbutton.SwitchButton;
import com.miladex.base.BaseFragment;
import com.miladex.base.DeviceConfig;
import com.miladex.base.VApplication;
import com.miladex.base.VieApplication;
import com.miladex.event.EditPlaceEvent;
import com.miladex.event.EventBusHelper;
import com.miladex.event.MixedValue;
import com.miladex.event.PlaceInfoWrapper;
import com.miladex.login.NicknameUtil;
import com.miladex.main.devices.Device;
import com.miladex.ui.notify.MessageDialog;
import com.miladex.util.DialogFactory;
import com.miladex.util.FragmentUtils;

public class PlaceEditFragment extends BaseFragment implements OnMapReadyCallback {
    @BindView(R.id.text_place_tip)
    TextView _textPlaceTip;
    @BindView(R.id.control_place_arrives)
    RelativeLayout _placeArrives;
    @BindView(R.id.control_place_leaves)
    RelativeLayout _placeLeaves;
    @BindView(R.id.toggle_arrive)
    SwitchButton _toggleArrive;
    @BindView(R.id.toggle_leave)
    SwitchButton _toggleLeave;

    SupportMapFragment mapFragment;
    GoogleMap map;
    /**
     * Must be non-null by onViewReady, which reads it without a check.
     */
    PlaceInfo place;
    Device device;
    /**
     * Built on the first remove request and reused after that.
     */
    MessageDialog removeDialog;
    boolean self;

    public static PlaceEditFragment newInstance(Device device, PlaceInfo info, boolean self) {
        PlaceEditFragment fragment = new PlaceEditFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_device", device);
        args.putParcelable("key_place", info);
        args.putBoolean("key_self", self);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called when the fragment is first created.
     *
     * @param savedInstanceState The last saved instanced state of the Fragment,
     *                           or null if this is a freshly created Fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment life, so updates that arrive while the view is gone
        // still replace place.
        EventBusHelper.register(busListener);

        layoutResId = R.layout.fragment_place_edit;
    }

    @Override
    public void onDestroy() {
        EventBusHelper.unregister(busListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts the place name, or empty text when there is none, each time the fragment resumes.
        EventBusHelper.post(
                new MixedValue(2, place != null ? place.getName() : "")
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutResId, container, false);
        ButterKnife.bind(this, view);

        if (getArguments() != null) {
            // Taken from the arguments only while still null, so a newer copy received from the
            // bus survives view recreation.
            if (place == null) {
                place = getArguments().getParcelable("key_place");
            }
            device = getArguments().getParcelable("key_device");
            self = getArguments().getBoolean("key_self", false);
        }

        // The map fragment is created and requested once; replace re-attaches it to each new view.
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            mapFragment.getMapAsync(this);
        }
        getChildFragmentManager().beginTransaction()
                .replace(R.id.map, mapFragment)
                .commit();

        return view;
    }

    @Override
    protected void onViewReady() {
        // Set tip
        _textPlaceTip.setText(VApplication.getAppResources().getString(R.string.place_edit_tip, device != null ? NicknameUtil.stripSuffix(device.model) : ""));

        // Set toggles.
        _toggleArrive.setCheckedImmediatelyNoEvent(place.isArrive());
        // Both switches are set without events so this refresh, which also runs on each matching
        // bus update, does not fire the listeners below and save again.
        _toggleLeave.setCheckedImmediatelyNoEvent(place.isLeave());
        // Each switch change saves right away with the current time, for both arrive and leave.
        _toggleArrive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                place.setArrive(isChecked);
                place.setTime(System.currentTimeMillis());
                PlaceManager.getInstance().updatePlace(device, place, self);
            }
        });
        _toggleLeave.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                place.setLeave(isChecked);
                place.setTime(System.currentTimeMillis());
                PlaceManager.getInstance().updatePlace(device, place, self);
            }
        });
    }

    // Handle events from other component.
    protected EventBusHelper.Subscriber busListener = new EventBusHelper.Subscriber() {
        public void onEventMainThread(EditPlaceEvent event) {
            // Replaces this screen with PlaceAddFragment in edit mode for the current place.
            FragmentUtils.replaceFragmentSlideLeft(getActivity(), PlaceAddFragment.newEditInstance(device, place, true, self));
        }

        public void onEventMainThread(PlaceInfoWrapper wrapper) {
            // Only an update whose id matches this place is applied; others are ignored, as is any
            // update before a place is set.
            if (wrapper.getPlaceInfo() != null && place != null && wrapper.getPlaceInfo().getId().equals(place.getId())) {
                place = wrapper.getPlaceInfo();
                onViewReady();
                if (map != null) {
                    drawPlace();
                }
            }
        }
    };

    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;
        // All gestures are off so the map stays framed on the place.
        this.map.getUiSettings().setAllGesturesEnabled(false);
        if (place != null) {
            drawPlace();
        }
    }

    /**
     * Needs both map and place; each caller checks the one it might lack.
     */
    void drawPlace() {
        map.clear();
        LatLng latlng =  new LatLng(place.getLat(), place.getLng());

        // Scale 1.5 frames tighter than the editor's 2.0; the size is the screen width minus both
        // side paddings by a fixed map height, so the camera can be set before layout.
        CameraUpdate cu = PlaceAddFragment.paddedBoundsCameraUpdate(place.getLat(), place.getLng(), place.getRadius(), 1.5,
                (int)DeviceConfig.getScreenWidth() - VApplication.getAppResources().getDimensionPixelOffset(R.dimen.place_list_item_padding)*2,
                VApplication.getAppResources().getDimensionPixelOffset(R.dimen.place_map_height));
        map.moveCamera(cu);
        map.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_place_location))
                .position(latlng));

        CircleOptions circleOptions = new CircleOptions()
                .center(latlng)
                .radius(place.getRadius())
                .fillColor(VieApplication.getAppResources().getColor(R.color.place_circle_fill_color))
                .strokeColor(VieApplication.getAppResources().getColor(R.color.place_circle_stroke_color))
                .strokeWidth(VieApplication.getAppResources().getDimensionPixelSize(R.dimen.place_circle_stroke_width));
        map.addCircle(circleOptions);
    }

    @OnClick(R.id.text_place_remove)
    void removePlace() {
        confirmRemove();
    }

    @OnClick(R.id.control_place_arrives)
    void arriveClick() {
        // Clicking the row toggles the switch, which fires its listener and saves the change.
        _toggleArrive.performClick();
    }

    @OnClick(R.id.control_place_leaves)
    void leaveClick() {
        _toggleLeave.performClick();
    }

    void confirmRemove() {
        // Built and shown once; later requests reuse the dialog and, when it is not already
        // showing, refresh the message with the current name.
        if (removeDialog == null) {
            removeDialog = DialogFactory.createDialog(getActivity(), false);
            removeDialog.setTitle(R.string.confirm_deletion);
            removeDialog.setMessage(VApplication.getAppResources().getString(R.string.place_edit_remove_dialog_message, place != null ? place.getName() : ""));
            removeDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Deletes the place, closes the dialog, then leaves the screen.
                    PlaceManager.getInstance().removePlace(device, place, self);
                    removeDialog.dismiss();
                    // Special handling here for confirm button.
                    getActivity().onBackPressed();
                }
            });
            removeDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    removeDialog.dismiss();
                }
            });
            removeDialog.showSafely(getActivity());
        } else if (!removeDialog.isShowing()){
            removeDialog.setMessage(VApplication.getAppResources().getString(R.string.place_edit_remove_dialog_message, place != null ? place.getName() : ""));
            removeDialog.show();
            getActivity();
        }
    }
}
