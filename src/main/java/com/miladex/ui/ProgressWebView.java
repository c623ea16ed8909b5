/*
 * Extends WebView with a horizontal ProgressBar child that the inner chrome client drives from
 * page-load progress. The bar uses AbsoluteLayout params, so onScrollChanged can move it to the
 * current scroll offset and keep it at the visible top edge. Progress of 100 hides the bar, and
 * any lower value shows it again.
 */
package com.miladex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * WebView that shows a horizontal progress bar while a page is loading.
 */
public class ProgressWebView extends WebView {


    private  ProgressBar progressBar;

    @SuppressWarnings("deprecation")
    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Full width, 14 px tall, at (0,0). WebView is an AbsoluteLayout, so it honours these x/y
        // params, and onScrollChanged casts back to this type.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 14, 0,0));
        progressBar.setPadding(0,0,0,0);
        addView(progressBar);

        // Setting another chrome client later would replace this one and stop the bar from
        // updating.
        setWebChromeClient(new ProgressChromeClient());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The cast depends on the AbsoluteLayout params set in the constructor.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }


    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar goes GONE. The next lower value, such as a new load starting, makes
            // it visible again before setting progress.
            if (newProgress == 100){
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == GONE)
                    progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
