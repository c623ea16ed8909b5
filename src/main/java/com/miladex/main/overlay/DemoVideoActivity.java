/*
 * Plays a demo video by loading AppSettings.demoVideoUrl into a bound WebView during onCreate.
 * JavaScript and DOM storage are turned on. A custom WebViewClient drops any navigation to a URL
 * that starts with "intent" or "youku", so those links neither leave the app nor render. The
 * WebView is destroyed before the base activity's teardown runs.
 */
package com.miladex.main.overlay;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import cn.trackview.findphone.R;

import com.miladex.base.AppSettings;
import com.miladex.base.VFragmentActivity;

public class DemoVideoActivity extends VFragmentActivity {

    @BindView(R.id.webview)
    protected WebView _webview;

    @BindView(R.id.demo_video_container)
    protected ViewGroup _webCtr;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_demo_video;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadVideoUrl(AppSettings.demoVideoUrl);
    }

    private void loadVideoUrl(String url) {
        WebSettings webSettings = _webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        _webview.setWebChromeClient(new WebChromeClient());
        _webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //intercept intent url
                if(url.startsWith("intent") || url.startsWith("youku"))
                {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view,url);
            }
        });
        _webview.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // Skips destroy when the field was never bound.
        if(_webview != null) {
            _webview.destroy();
        }

        super.onDestroy();
    }

}
