package com.miladex.login;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.miladex.base.RemoteCommand;
import com.miladex.event.EventBusHelper;
import com.miladex.login.qrMsg.ConnectionMsg;
import com.miladex.util.CrashReporter;
import com.miladex.util.Logger2;

/**
 * QR login of the China login screen. It asks the login server for a session, shows the session as
 * a QR code, and while the screen is started polls the server until a phone that scanned the code
 * has handed a login over; the login then runs as an AutoLoginEvent of the screen. A session the
 * server drops is replaced by a new code.
 */
public class QrLoginPresenter {

    /**
     * No session could be had from the server; the screen shows the no-network image.
     */
    public static class QrFailedEvent {}

    /**
     * A new code is shown.
     */
    public static class QrRefreshEvent {}

    static final long POLL_INTERVAL_MS = 2000;
    static final int QR_SIZE_PX = 400;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView codeView;
    private String session;
    private boolean polling;

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            poll();
        }
    };

    /**
     * Answers to the login a scanned code started: a refused one gets a fresh code to scan again.
     */
    private final EventBusHelper.Subscriber loginListener = new EventBusHelper.Subscriber() {
        public void onEventMainThread(ChinaLoginActivity.WrongPasswordEvent e) {
            EventBusHelper.removeSticky(e);
            if (polling) startQrLogin(codeView);
        }

        public void onEventMainThread(ChinaLoginActivity.LoginSuccessEvent e) {
            EventBusHelper.removeSticky(e);
        }
    };

    public void register() {
        EventBusHelper.register(loginListener);
    }

    public void unregister() {
        EventBusHelper.unregister(loginListener);
    }

    /**
     * Shows a code in the view and polls for it until stop.
     */
    public void start(ImageView view) {
        polling = true;
        startQrLogin(view);
    }

    public void stop() {
        polling = false;
        handler.removeCallbacks(pollTask);
    }

    /**
     * Asks a new session and shows its code; polling goes on only between start and stop.
     */
    public void startQrLogin(ImageView view) {
        codeView = view;
        handler.removeCallbacks(pollTask);

        session = RemoteCommand.query("qr_login_session");
        if (TextUtils.isEmpty(session)) {
            Logger2.logInfo("QrLoginPresenter: no session");
            session = null;
            EventBusHelper.post(new QrFailedEvent());
            return;
        }

        Bitmap code = drawCode(QrMsgCodec.encodeSession(session));
        if (code == null) {
            EventBusHelper.post(new QrFailedEvent());
            return;
        }
        codeView.setImageBitmap(code);
        EventBusHelper.post(new QrRefreshEvent());

        if (polling) handler.postDelayed(pollTask, POLL_INTERVAL_MS);
    }

    /**
     * Empty (or "waiting") while nobody has scanned the code, "expired" when the server dropped the
     * session, otherwise the login the scanning phone confirmed for it, "user\tpassword".
     */
    void poll() {
        if (!polling || session == null) return;

        String reply = RemoteCommand.query("qr_login_poll " + session);
        if (TextUtils.isEmpty(reply) || "waiting".equals(reply)) {
            handler.postDelayed(pollTask, POLL_INTERVAL_MS);
        } else if ("expired".equals(reply)) {
            startQrLogin(codeView);
        } else {
            ConnectionMsg login = QrMsgCodec.decodeLogin(reply);
            if (login == null) {
                Logger2.logError("QrLoginPresenter: unreadable reply %s", reply);
                startQrLogin(codeView);
                return;
            }
            // The session is used up; the answer to the login decides whether a new code is shown.
            session = null;
            EventBusHelper.post(new ChinaLoginActivity.AutoLoginEvent(login.user, login.password));
        }
    }

    private static Bitmap drawCode(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE_PX, QR_SIZE_PX);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            CrashReporter.logError(e);
            return null;
        }
    }
}
