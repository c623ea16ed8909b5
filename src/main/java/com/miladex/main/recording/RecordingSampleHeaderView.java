/*
 * Header view with four buttons: refresh, create, folder and upload. All four go through one click
 * handler, which maps the clicked id to an integer and posts it as a ButtonClickEvent. The class
 * neither inflates a layout nor binds views itself; RecordingSampleHeaderView_ViewBinding sets the
 * sync switch and attaches the click handlers.
 */
package com.miladex.main.recording;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.miladex.event.EventBusHelper;

public class RecordingSampleHeaderView extends FrameLayout {
    @BindView(R.id.sync_btn)
    Switch _syncSwitch;

    public class ButtonClickEvent {

        public int buttonType;

        public ButtonClickEvent(int buttonType) {
            this.buttonType = buttonType;
        }
    }

    @OnClick({R.id.refresh_bt, R.id.create_bt, R.id.folder_bt, R.id.upload_bt})
    protected void onButtonClicked(View view) {
        // Mapping: refresh gives 0 through the default case, create gives 1, folder gives 2 and
        // upload gives 3. Any unexpected id also gives 0.
        int buttonType = 0;
        switch (view.getId()) {
            case R.id.create_bt:
                buttonType = 1;
                break;
            case R.id.folder_bt:
                buttonType = 2;
                break;
            case R.id.upload_bt:
                buttonType = 3;
                break;
            default:
                break;
        }
        EventBusHelper.post(new ButtonClickEvent(buttonType));
    }

    protected RecordingSampleHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
