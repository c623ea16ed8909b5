package com.miladex.storage;

import cloudserver.CloudServer;

import com.googleapis.oauth2.SignInServer;
import com.miladex.auth.RequestHelper;
import com.miladex.base.AppPrefs;

import java.io.File;
import java.net.URL;

import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;

/**
 * The cloud stand-in (Drive and the document server) that the app's cloud URLs are pointed at.
 */
public final class CloudTestSupport {
    private CloudTestSupport() {
    }

    /**
     * The JVM's HttpURLConnection refuses PATCH, which a phone's sends; OkHttp's serves the http URLs instead,
     * set once for the whole JVM.
     */
    @SuppressWarnings("deprecation")
    private static void sendPatchLikeAPhone() {
        try {
            URL.setURLStreamHandlerFactory(new OkUrlFactory(new OkHttpClient()));
        } catch (Error alreadySet) {
            // set by an earlier test
        }
    }

    /**
     * Starts the stand-in in folder, taking the tokens that signIn gives, and points the app at it.
     */
    public static CloudServer startCloud(SignInServer signIn, File folder) throws Exception {
        sendPatchLikeAPhone();
        CloudServer cloud = new CloudServer(folder, signIn.getBaseUrl()).start();
        AppPrefs.savePrefString(RequestHelper.PREF_CLOUD_BASE, cloud.getBaseUrl());
        return cloud;
    }
}
