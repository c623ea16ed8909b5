package com.miladex.base;

import android.net.Uri;

import java.util.Locale;

/**
 * Help for a user who already bought a plan that the app does not see: the Play help pages on
 * restoring a purchase or fixing a payment, opened in the user's language.
 */
public class RestorePurchaseDialog {

    /**
     * Adds the language of the device to a help page url as its "hl" parameter, e.g.
     * "https://support.example/answer?p=1" becomes "https://support.example/answer?p=1&hl=de".
     */
    public static String appendLocaleParam(String url) {
        String language = Locale.getDefault().getLanguage();
        if (language.isEmpty()) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("hl", language).build().toString();
    }
}
