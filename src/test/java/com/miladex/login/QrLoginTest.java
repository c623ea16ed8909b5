package com.miladex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import cn.trackview.findphone.R;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.miladex.base.RemoteCommand;
import com.miladex.event.BooleanFlag;
import com.miladex.event.EventBusHelper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.webrtc.videoengine.VideoEngine;

/**
 * QR login on the China login screen: the code of a server session, polled while the screen is
 * started; a phone confirming the session logs this screen in.
 */
@RunWith(RobolectricTestRunner.class)
public class QrLoginTest {
    private ActivityController<ChinaLoginActivity> controller;

    @After
    public void tearDown() {
        controller.destroy();
    }

    /**
     * Reads the code shown, as the scanning phone does: "findphone-qrlogin:<session>".
     */
    private static String scan(ImageView view) throws Exception {
        Bitmap code = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int w = code.getWidth(), h = code.getHeight();
        int[] pixels = new int[w * h];
        code.getPixels(pixels, 0, w, 0, 0, w, h);
        // The whole bitmap is the code: read it as such, or the finder search misses some codes.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    private static int polls() {
        String log = VideoEngine.get().query("get_log_xmpp");
        return log.split("query qr_login_poll", -1).length - 1;
    }

    @Test
    public void aConfirmedCodeLogsInAndPollingStopsWithTheScreen() throws Exception {
        VideoEngine.get().addAccount("dora", "pw");
        controller = Robolectric.buildActivity(ChinaLoginActivity.class).setup();
        ChinaLoginActivity screen = controller.get();
        LoginTestSupport.click(screen.findViewById(R.id.qr_login));
        assertTrue(screen.qrPopup.isShowing());

        String text = scan(screen.qrCodeView);
        assertTrue(text.startsWith("findphone-qrlogin:"));
        String session = text.substring("findphone-qrlogin:".length());

        // Polled only while started: nothing is asked between stop and the next start.
        controller.pause().stop();
        int polled = polls();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(polled, polls());
        controller.start().resume();
        String restarted = scan(screen.qrCodeView).substring("findphone-qrlogin:".length());
        assertNotEquals(session, restarted);

        RemoteCommand.query("qr_login_confirm " + restarted + " dora\tpw");
        ShadowLooper.idleMainLooper(QrLoginPresenter.POLL_INTERVAL_MS, TimeUnit.MILLISECONDS);
        LoginTestSupport.waitFor("the main screen", () -> screen.isFinishing());
        assertEquals("com.miladex.main.MainActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("dora", ((android.widget.EditText) screen.findViewById(R.id.email)).getText().toString());
    }

    @Test
    public void networkChangeGivesANewCodeAndAFailureShowsNoNetwork() throws Exception {
        controller = Robolectric.buildActivity(ChinaLoginActivity.class).setup();
        ChinaLoginActivity screen = controller.get();
        String first = scan(screen.qrCodeView);

        EventBusHelper.post(new BooleanFlag(true));
        assertNotEquals(first, scan(screen.qrCodeView));
        assertEquals(screen.getString(R.string.qr_login_sub_title), screen.qrSubTitleView.getText().toString());

        EventBusHelper.post(new QrLoginPresenter.QrFailedEvent());
        assertEquals(screen.getString(R.string.qr_no_network), screen.qrSubTitleView.getText().toString());
        assertEquals(R.drawable.no_network, shadowOf(screen.qrCodeView.getDrawable()).getCreatedFromResId());
    }
}
