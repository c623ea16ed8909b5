package com.miladex.login;

import android.text.TextUtils;

import com.miladex.login.qrMsg.ConnectionMsg;

/**
 * The texts of the QR login: what the code shows for a session, and the login the server hands
 * over once a phone has scanned it.
 */
public class QrMsgCodec {

    /**
     * QR login is offered (the login screen's QR entry, the settings' scan button).
     */
    public static boolean enabled = true;

    private static final String SESSION_PREFIX = "findphone-qrlogin:";

    /**
     * The text of the code for a session, e.g. "findphone-qrlogin:5f2c".
     */
    public static String encodeSession(String session) {
        return SESSION_PREFIX + session;
    }

    /**
     * The login as the server passes it, "user\tpassword"; null when the text is not one.
     */
    public static ConnectionMsg decodeLogin(String text) {
        if (text == null) return null;
        String[] parts = text.split("\t", -1);
        if (parts.length != 2 || TextUtils.isEmpty(parts[0]) || TextUtils.isEmpty(parts[1])) return null;
        return new ConnectionMsg(parts[0], parts[1]);
    }
}
