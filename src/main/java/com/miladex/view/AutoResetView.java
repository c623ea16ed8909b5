/*
 * A panel that inflates its dialog layout into itself and binds the not-show checkbox through
 * ButterKnife, so code in the same package can read _notShowCb.
 */
package com.miladex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trackview.findphone.R;

public class AutoResetView extends LinearLayout {

    @BindView(R.id.not_show_cb)
    CheckBox _notShowCb;

    public AutoResetView(Context context) {
        this(context, null);
    }

    public AutoResetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.dialog_auto_reset, this);
        ButterKnife.bind(this);
    }
}
