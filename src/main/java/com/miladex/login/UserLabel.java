package com.miladex.login;

/**
 * The name a device is shown under in the call and map bars, the same as in the other screens:
 * its nickname without the suffix the app adds to it.
 */
public class UserLabel {

    public static String getDisplayName(String nickname) {
        return NicknameUtil.stripSuffix(nickname);
    }
}
