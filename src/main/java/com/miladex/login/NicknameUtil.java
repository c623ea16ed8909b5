package com.miladex.login;

import com.miladex.base.AppPrefs;

/**
 * This device's nickname, and device names without the "#n" suffix that tells two devices of the same name apart.
 */
public class NicknameUtil {

    public static final char SUFFIX_MARK = '#';

    /** The nickname saved at login, or the default one (the phone's model) before any. */
    public static String getNickname() {
        return new LoginSession(AppPrefs.getLastNickname()).getDefaultNickname();
    }

    /** "Pixel#2" gives "Pixel"; a name without the mark, or null, is returned as it is. */
    public static String stripSuffix(String name) {
        if (name == null) {
            return null;
        }
        int mark = name.lastIndexOf(SUFFIX_MARK);
        return mark > 0 ? name.substring(0, mark) : name;
    }

    /** The code of the key's last character; 0 for an empty or null key. */
    public static int lastChar(String key) {
        return key == null || key.isEmpty() ? 0 : key.charAt(key.length() - 1);
    }
}
