/*
 * Tracks the device's network connection through static methods that ask the platform
 * ConnectivityManager on each call. Once register has been called, connectivity broadcasts reach
 * onConnectivityChanged. It posts the connected state as a sticky event, refreshes cloud storage
 * when a token is stored and passes the 0/1/2 state from getConnectionState to DeviceManager.
 */
package com.miladex.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.miladex.base.AppPrefs;
import com.miladex.base.DeviceManager;
import com.miladex.base.VApplication;
import com.miladex.event.BooleanFlag;
import com.miladex.event.EventBusHelper;
import com.miladex.storage.CloudStorage2;
import com.miladex.util.Logger2;

public class NetworkMonitor {
    static BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with any other action are ignored.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                onConnectivityChanged();
            }
        }
    };

    public static boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo2();
        // A network that is still connecting counts here, unlike in getNetworkType and isWifi,
        // which need a finished connection.
        return info != null && info.isConnectedOrConnecting();
    }

    public static NetworkInfo getActiveNetworkInfo2() {
        ConnectivityManager connectivityManager = (ConnectivityManager) VApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    public static int getNetworkType() {
        NetworkInfo info = getActiveNetworkInfo2();
        if (info != null && info.isConnected()) {
            return info.getType();
        }
        // -1 means no connected network.
        return -1;
    }

    public static boolean isWifi() {
        NetworkInfo info = getActiveNetworkInfo2();
        if (info != null && info.isConnected()) {
            return info.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return false;
    }

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(connectivityReceiver, filter);
    }

    public static void onConnectivityChanged() {
        Logger2.logInfo("_connectionReceiver: " + getActiveNetworkInfo2());
        // Sticky, so subscribers that register later still get the latest connected state.
        EventBusHelper.postSticky(new BooleanFlag(NetworkMonitor.isConnected()));

        // The cloud refresh runs only when a token is stored.
        if (AppPrefs.hasStoredToken()) {
            CloudStorage2.refresh(true);
        }

        DeviceManager.getInstance().setOwnBackground(getConnectionState());
    }

    // 0: not connected, 1: wifi, 2: other network
    public static int getConnectionState() {
        // isConnected accepts a network that is still connecting while isWifi does not, so a Wi-Fi
        // network that is still connecting yields 2, not 1.
        if (! NetworkMonitor.isConnected()) {
            return 0;
        } else if (NetworkMonitor.isWifi()) {
            return 1;
        } else {
            return 2;
        }
    }

}
