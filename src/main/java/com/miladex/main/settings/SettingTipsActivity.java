/*
 * Shows a settings help page in a WebView with JavaScript enabled. Each time a page finishes
 * loading, the client calls the page's browserRedirect function. It passes the device model, SDK
 * level, a language code and the brand, in that order.
 */
package com.miladex.main.settings;

import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import cn.trackview.findphone.R;

import com.miladex.base.VFragmentActivity;
import com.miladex.ui.ProgressWebView;
import com.miladex.util.Logger2;

import java.util.Locale;

public class SettingTipsActivity extends VFragmentActivity {

    @BindView(R.id.tips_webview)
    ProgressWebView _webview;

    @Override
    protected int getLayoutResId() { return R.layout.activity_setting_tips; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    @Override
    protected void init() {
        setupWebView();
    }

    private void setupWebView() {
        WebSettings webSettings = _webview.getSettings();
        // JavaScript must be on for the javascript: URL built in loadDeviceInfoUrl to run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");

        _webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This runs after every page that finishes loading, not only the first.
                loadDeviceInfoUrl();
            }
        });
        _webview.loadUrl("http://appsite.example/settings.html");
    }

    private void loadDeviceInfoUrl() {
        String[] deviceInfo = getDeviceInfo();
        if (deviceInfo.length < 4) {
            Logger2.logInfo("get device info error: " + deviceInfo);
        } else {
            // Each value is wrapped in single quotes, and the values follow the array order from
            // getDeviceInfo.
            String debugUrl = "javascript:browserRedirect('"
                    + deviceInfo[0] + "', '"
                    + deviceInfo[1] + "', '"
                    + deviceInfo[2] + "', '"
                    + deviceInfo[3]
                    + "');";
            Logger2.logAnalytics("debugUrl: " + debugUrl);
            _webview.loadUrl(debugUrl);
        }
    }

    private String[] getDeviceInfo() {
        String model = Build.MODEL;
        String brand = Build.BRAND;
        String sdkInt = Build.VERSION.SDK;
        String locale = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        // Chinese outside China maps to "zh-rTW". For example, zh with TW or HK gives zh-rTW, zh
        // with CN stays zh, and en with US stays en.
        if (locale.toLowerCase().endsWith("zh") && ! country.toLowerCase().endsWith("cn")) {
            locale = "zh-rTW";
        }
        // Brand comes last in the array even though it is read second, and browserRedirect
        // receives the values in this order.
        return new String[] {model, sdkInt, locale, brand};
    }
}
