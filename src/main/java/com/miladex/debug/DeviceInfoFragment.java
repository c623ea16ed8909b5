/*
 * Shows a read-only text dump of the device on the debug screen. The text starts with the block
 * that FeedbackMailer.buildDeviceInfo produces. It then adds OS build fields, screen size and
 * density, orientation, and the application's last received video resolution. The text is built
 * once, when the view is created, so it does not update while the screen stays open.
 */
package com.miladex.debug;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trackview.findphone.R;

import com.miladex.base.BaseFragment;
import com.miladex.base.DeviceConfig;
import com.miladex.base.FeedbackMailer;
import com.miladex.base.VApplication;
import com.miladex.base.VieApplication;

public class DeviceInfoFragment extends BaseFragment {
    @BindView(R.id.info_tv) TextView _infoTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutResId = R.layout.fragment_device_info;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before showDeviceInfo, which writes to _infoTv.
        ButterKnife.bind(this, view);

        showDeviceInfo();
    }

    private void showDeviceInfo() {
        // The builder returned here is appended to directly instead of being copied.
        StringBuilder buf = FeedbackMailer.buildDeviceInfo(getContext());
        buf.append("\n----------Extra info-----------\n")
                .append(String.format("OS info: %s, %s, %s, %s, %s\n", Build.FINGERPRINT, Build.BOARD, Build.BRAND, Build.HARDWARE, Build.SERIAL))
                .append(String.format("Screen resolution: %dx%d, Density: %.2f\n", (int)DeviceConfig.getScreenWidth(), (int)DeviceConfig.getScreenHeight(), DeviceConfig.getDensity()))
                .append(String.format("Orientation: %d isPortraitMode: %b\n", VApplication.getInstance().getResources().getConfiguration().orientation, DeviceConfig.isPortrait()))
                .append(String.format("Last received video resolution: %s\n", ((VieApplication) getActivity().getApplication()).lastVideoResolution));

        _infoTv.setText(buf.toString());
    }
}
