/*
 * Derives a level and a type from a key string.
 */
package com.miladex.base;

import com.miladex.login.NicknameUtil;

public class KeyUtils {

    public static int getLevelFromKey(String key) {
        // Integer division of the value NicknameUtil.lastChar returns: a value of 80 gives 80 / 16
        // - 2 = 3, and anything below 32 gives a negative level.
        int level = NicknameUtil.lastChar(key) / 16 - 2;
        return level;
    }

    public static int getTypeFromKey(String key) {
        // Type 1 is used when no branch matches.
        int type = 1;
        if ("".equals(key)) {
            type = 1;
        } else if ("".equals(key)) {
            type = 2;
        } else if ("".equals(key)) {
            type = 4;
        } else if ("".equals(key)) {
            type = 0;
        }
        return type;
    }
}
