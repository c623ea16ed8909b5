package com.miladex.geofencing;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import cn.trackview.findphone.R;

import com.miladex.base.VApplication;
import com.miladex.base.VFragmentActivity;
import com.miladex.billing.PurchaseManager;
import com.miladex.event.EditPlaceEvent;
import com.miladex.event.EventBusHelper;
import com.miladex.event.MixedValue;
import com.miladex.event.PlaceDoneEvent;
import com.miladex.event.TextBox;
import com.miladex.main.devices.Device;
import com.miladex.util.FragmentUtils;
import com.miladex.util.Navigator;

/**
 * Hosts the place screens of one device (Navigator.openGeoFencing / openGeoFencingAtLocation): the
 * place list first, or, from the map, a new place at the point given. The place fragments tell
 * which of them shows (MixedValue 1 list, 2 summary with the place's name, 3 add or edit with the
 * edit flag); the toolbar follows with its title and one action: add a place, edit the place, or
 * done (save it).
 */
public class GeofencingActivity extends VFragmentActivity {
    private static final int ACTION_ID = Menu.FIRST;

    private Device device;
    private boolean self;
    /** 1 list, 2 summary, 3 add or edit, as the fragment shown said. */
    private int screen = 1;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_geofencing;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        EventBusHelper.register(busListener);
        device = getIntent().getParcelableExtra(Navigator.KEY_DEVICE);
        self = getIntent().getBooleanExtra(Navigator.KEY_SELF, false);
        setTitle(R.string.place_alert);
        if (savedInstanceState == null) {
            if (getIntent().getBooleanExtra(Navigator.KEY_MAP, false)) {
                FragmentUtils.addFragment(this, PlaceAddFragment.newMapInstance(device, true,
                        getIntent().getDoubleExtra(Navigator.KEY_LAT, 0),
                        getIntent().getDoubleExtra(Navigator.KEY_LNG, 0), self));
            } else {
                FragmentUtils.addFragment(this, PlaceListFragment.newInstance(device, self));
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregister(busListener);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int label = screen == 1 ? R.string.place_action_add
                : screen == 2 ? R.string.place_action_edit : R.string.place_action_done;
        menu.add(Menu.NONE, ACTION_ID, Menu.NONE, label).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != ACTION_ID) {
            return super.onOptionsItemSelected(item);
        }
        if (screen == 1) {
            addPlace();
        } else if (screen == 2) {
            EventBusHelper.post(new EditPlaceEvent());
        } else {
            EventBusHelper.post(new PlaceDoneEvent());
        }
        return true;
    }

    /**
     * Opens the add screen, centred on the current location, unless the device has as many places
     * as it may. Below plan level 3 the plans are offered instead.
     */
    void addPlace() {
        if (PurchaseManager.getInstance().getPlanLevel() < 3) {
            Navigator.showBuySheet(this, 1);
            return;
        }
        if (!PlaceManager.getInstance().canAddPlace(device, self)) {
            GeofenceDialogs.showPlaceLimitDialog(this);
            return;
        }
        FragmentUtils.replaceFragmentSlideLeft(this, PlaceAddFragment.newSelfInstance(device, self));
    }

    private final EventBusHelper.Subscriber busListener = new EventBusHelper.Subscriber() {
        public void onEventMainThread(MixedValue value) {
            screen = value.getNumber();
            if (screen == 1) {
                setTitle(R.string.place_alert);
            } else if (screen == 2) {
                setTitle(value.getText());
            } else {
                setTitle(value.getFlag() ? R.string.place_edit_title : R.string.place_add_title);
            }
            supportInvalidateOptionsMenu();
        }

        /**
         * A fence request failed (GeofenceManager).
         */
        public void onEventMainThread(TextBox box) {
            VApplication.showShortToast(box.getText());
        }
    };
}
