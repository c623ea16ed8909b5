package com.miladex.remote;

import android.os.Bundle;

import cn.trackview.findphone.R;

import com.miladex.base.VFragmentActivity;
import com.miladex.main.devices.Device;
import com.miladex.util.Navigator;

/**
 * Hosts the settings of the device Navigator.openDeviceConfig names (Navigator.EXTRA_CONTACT).
 */
public class DeviceConfigActivity extends VFragmentActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Device device = getIntent().getParcelableExtra(Navigator.EXTRA_CONTACT);
        if (device == null) {
            finish();
            return;
        }
        getSupportActionBar().setTitle(R.string.device_config);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, DeviceConfigFragment.newInstance(device))
                    .commit();
        }
    }
}
