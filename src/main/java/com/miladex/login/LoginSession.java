package com.miladex.login;

import android.os.Build;
import android.text.TextUtils;

/**
 * The device nickname of a login, kept as a token (Session's secret on the sender screens). The
 * nickname names the device in the device lists and in recording file names, so the input is
 * cleaned of what those cannot hold.
 */
public class LoginSession {

    /**
     * Characters a nickname cannot hold: control characters, path separators and the characters
     * that address accounts ('@', ':').
     */
    private static final String UNSAFE_CHARS = "[\\p{Cntrl}/\\\\:@*?\"<>|]";

    private String token;

    /**
     * secret is the token of an earlier login; empty when there was none.
     */
    public LoginSession(String secret) {
        token = secret == null ? "" : secret;
    }

    /**
     * The nickname of the earlier login, or the device model when there was none, e.g.
     * "Pixel 7".
     */
    public String getDefaultNickname() {
        return TextUtils.isEmpty(token) ? cleanInput(Build.MODEL) : token;
    }

    /**
     * Drops the unsafe characters and runs of blanks, e.g. " my/phone\t 1 " becomes "myphone 1".
     */
    public static String cleanInput(String input) {
        if (input == null) return "";
        return input.replaceAll(UNSAFE_CHARS, "").replaceAll("\\s+", " ").trim();
    }

    /**
     * Takes the nickname typed for this login; an empty one keeps the default nickname.
     */
    public void setEmail(String nickname) {
        token = TextUtils.isEmpty(nickname) ? getDefaultNickname() : nickname;
    }

    public String getToken() {
        return token;
    }
}
