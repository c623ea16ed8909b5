// Stand-in for the MCS SDK configuration store (com.huawei.mcs.base.config.McsConfig); the SDK is
// not served by any registry. Values live in memory; save() also writes them to a properties file
// in the SDK folder under the app's files dir, and init() loads that file back.
package com.huawei.mcs.base.config;

import android.content.Context;

import com.huawei.tep.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

/**
 * Key/value settings of the SDK: server addresses ("addr_*"), the signed-in user's tokens
 * ("user_*") and the root folder id ("hiCloud_userroot_id").
 */
public final class McsConfig {
    private static final String TAG = "McsConfig";
    private static final String FILE_NAME = "mcs_config.properties";

    private static final Properties values = new Properties();
    private static File file;

    private McsConfig() {
    }

    /**
     * Points the store at dir and loads what an earlier save() left there. Values set before keep
     * precedence over loaded ones.
     */
    public static synchronized void init(File dir) {
        file = new File(dir, FILE_NAME);
        if (!file.exists()) {
            return;
        }
        Properties stored = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            stored.load(in);
        } catch (IOException e) {
            Logger.w(TAG, "load failed", e);
        } finally {
            close(in);
        }
        for (String key : stored.stringPropertyNames()) {
            if (!values.containsKey(key)) {
                values.setProperty(key, stored.getProperty(key));
            }
        }
    }

    public static synchronized boolean isInit() {
        return file != null;
    }

    /**
     * Returns null when the key was never set.
     */
    public static synchronized String get(String key) {
        return values.getProperty(key);
    }

    /**
     * Sets the value in memory only; null removes the key.
     */
    public static synchronized void setString(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, value);
        }
    }

    /**
     * Sets every entry (null values remove their key) and writes the keys given here to the file,
     * keeping the other keys already stored there.
     */
    public static synchronized void save(Map<String, String> map) {
        for (Map.Entry<String, String> e : map.entrySet()) {
            setString(e.getKey(), e.getValue());
        }
        if (file == null) {
            Logger.w(TAG, "save before init, kept in memory only");
            return;
        }
        Properties stored = new Properties();
        if (file.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                stored.load(in);
            } catch (IOException e) {
                Logger.w(TAG, "reload failed", e);
            } finally {
                close(in);
            }
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (e.getValue() == null) {
                stored.remove(e.getKey());
            } else {
                stored.setProperty(e.getKey(), e.getValue());
            }
        }
        OutputStream out = null;
        try {
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            stored.store(out, null);
        } catch (IOException e) {
            Logger.w(TAG, "save failed", e);
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
