/*
 * Lists the places stored for one device, newest first, and opens the edit screen when a place is
 * tapped. The device and a self flag come from the arguments set in newInstance and are passed to
 * PlaceManager.loadPlaces and PlaceEditFragment. Place events from the event bus trigger
 * reloadPlaces, which reloads, re-sorts, refreshes the adapter and toggles the empty view. The
 * empty view's action asks GeofencingActivity to add a place. A dismissible permission tip appears
 * only when the places belong to another device.
 */
package com.miladex.geofencing;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.miladex.base.AppPrefs;
import com.miladex.base.BaseFragment;
import com.miladex.event.EventBusHelper;
import com.miladex.event.MixedValue;
import com.miladex.event.PlaceChangedEvent;
import com.miladex.event.PlaceInfoHolder;
import com.miladex.event.PlaceInfoWrapper;
import com.miladex.event.PlaceUpdatedEvent;
import com.miladex.main.devices.Device;
import com.miladex.ui.EmptyView;
import com.miladex.util.FragmentUtils;
import com.miladex.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PlaceListFragment extends BaseFragment {

    @BindView(R.id.list)
    RecyclerView _recyclerView;
    @BindView(R.id.empty_vw)
    EmptyView _emptyVw;
    @BindView(R.id.layout_tips)
    RelativeLayout _layoutTips;

    Device device;
    PlaceAdapter adapter;
    ArrayList<PlaceInfo> places = new ArrayList<>();
    boolean self;

    /**
     * Registered in onCreate and unregistered in onDestroy; each handler runs on the main thread.
     */
    protected EventBusHelper.Subscriber eventListener = new EventBusHelper.Subscriber() {
        // Opens the edit screen for the place carried by the event, then reloads the list.
        public void onEventMainThread(PlaceInfoHolder info) {
            FragmentUtils.replaceFragmentSlideLeft(getActivity(),
                    PlaceEditFragment.newInstance(device, info.getPlaceInfo(), self));
            reloadPlaces();
        }

        public void onEventMainThread(PlaceChangedEvent event) {
            reloadPlaces();
        }

        public void onEventMainThread(PlaceInfoWrapper event) {
            reloadPlaces();
        }

        public void onEventMainThread(PlaceUpdatedEvent event) {
            reloadPlaces();
        }
    };

    public static PlaceListFragment newInstance(Device device, boolean self) {
        PlaceListFragment fragment = new PlaceListFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_device", device);
        args.putBoolean("key_self", self);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(eventListener);
        layoutResId = R.layout.fragment_place_list;
        // Without arguments, device stays null and self stays false.
        if (getArguments() != null) {
            device = getArguments().getParcelable("key_device");
            self = getArguments().getBoolean("key_self", false);
        }
    }

    @Override
    public void onDestroy() {
        EventBusHelper.unregister(eventListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBusHelper.post(new MixedValue(1));
        updateEmptyState();
        updateTips();
    }

    @Override
    protected void onViewReady() {
        // The loaded list is sorted in place; a null result reaches the adapter unsorted.
        places = PlaceManager.getInstance().loadPlaces(device, self);
        if (places != null) {
            Collections.sort(places, new PlaceTimeComparator());
        }

        adapter = new PlaceAdapter(getActivity(), places, new PlaceClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Reads the places field at click time, so after reloadPlaces the position indexes
                // the latest sorted list.
                FragmentUtils.replaceFragmentSlideLeft(getActivity(),
                        PlaceEditFragment.newInstance(device, places.get(position), self));
            }
        });
        _recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        _recyclerView.setAdapter(adapter);
    }

    void reloadPlaces() {
        places = PlaceManager.getInstance().loadPlaces(device, self);
        if (places != null) {
            Collections.sort(places, new PlaceTimeComparator());
        }
        // The adapter receives the same list object the click handler reads, keeping positions in
        // step.
        adapter.setPlaces(places);
        updateEmptyState();
    }

    protected void updateEmptyState() {
        // Reads the adapter's item count, so the adapter must already exist when this runs.
        if (adapter.getItemCount() == 0) {
            showEmptyState();
            _recyclerView.setVisibility(View.GONE);
        } else {
            _recyclerView.setVisibility(View.VISIBLE);
            _emptyVw.hide();
        }
    }

    void showEmptyState() {
        _emptyVw.show(false, R.drawable.ic_place_empty, 0, R.string.empty_view_no_place_message,
                R.string.empty_view_no_place_action, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((GeofencingActivity) getActivity()).addPlace();
                    }
                });
    }

    void updateTips() {
        // The tip is hidden for the user's own places and after it has been dismissed.
        ViewUtils.setVisible(_layoutTips, !self && AppPrefs.isShowPermissionTip());
    }

    @OnClick(R.id.image_close)
    void OnClickImageClose() {
        // The dismissal is stored in preferences, so the tip stays hidden on later visits.
        AppPrefs.dismissPermissionTip();
        updateTips();
    }

    // Newest place first
    private class PlaceTimeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByTime((PlaceInfo) o1, (PlaceInfo) o2);
        }

        public int compareByTime(PlaceInfo place1, PlaceInfo place2) {
            // Returns 1 when place2 is newer, which puts it first. With times 100 and 200,
            // compare(p100, p200) is 1, so p200 sorts ahead. Equal times keep their relative order
            // because Collections.sort is stable.
            if (place2.getTime() > place1.getTime()) return 1;
            if (place2.getTime() < place1.getTime()) return -1;
            return 0;
        }
    }
}
