/*
 * The light call bottom bar: it selects the call_bottom_bar_light layout for the base bar and adds
 * a menu button that posts a CallActivity.BarToggleEvent.
 */
package com.miladex.call.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.miladex.call.CallActivity;
import com.miladex.config.ConfigManager;
import com.miladex.event.EventBusHelper;

public class CallBottomBar extends BaseCallBottomBar {
    /**
     * Shadows the base field of the same name; each binding class fills its own copy.
     */
    @BindView(R.id.menu) ImageView _menuBt;
    /**
     * Assigned only after the base constructor returns, so it is still null while initView runs.
     */
    private ConfigManager configManager = ConfigManager.getInstance();

    public CallBottomBar(Context context) {
        this(context, null);
    }

    public CallBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void initView() {
        // Set before delegating, since the base initView inflates only when layoutRes is positive.
        layoutRes = R.layout.call_bottom_bar_light;
        super.initView();
    }

    private void init() {
    }

    @Override
    protected void onDeviceSet() {
        super.onDeviceSet();
    }

    @OnClick(R.id.menu) public void onMenuClick(View v) {
        EventBusHelper.postSticky(new CallActivity.BarToggleEvent());
    }
}
