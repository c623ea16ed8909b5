package com.miladex.main;

import android.os.Bundle;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.mylhyl.zxing.scanner.ScannerView;
import com.miladex.analytics.Analytics;
import com.miladex.base.VFragmentActivity;

/**
 * The QR-code scanner: the camera's viewfinder over the whole screen, with a close button. The
 * screen stays on while it scans.
 */
public class TVCaptureActivity extends VFragmentActivity {

    @BindView(R.id.scanner_view)
    ScannerView _scannerView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tv_capture;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Analytics.trackEvent("QR_SCANNER_OPEN");
    }

    @OnClick(R.id.bt_close)
    void close() {
        Analytics.trackEvent("QR_SCANNER_CLOSE");
        finish();
    }
}
