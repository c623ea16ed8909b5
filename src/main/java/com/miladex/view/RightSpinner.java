package com.miladex.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import cn.trackview.findphone.R;

/**
 * Right-aligned LabelSpinner. The layout ids must be assigned before super.initView(), which
 * inflates with them.
 */
public class RightSpinner extends LabelSpinner {

    public RightSpinner(Context context) {
        super(context);
    }

    public RightSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        spinnerLayoutId = R.layout.view_right_spinner;
        itemLayoutId = R.layout.view_message_right_spinner_item;
        dropdownItemLayoutId = R.layout.view_message_right_spinner_dropdown_item;
        super.initView();
    }

    @Override
    public void setItems(String[] items, int defaultIndex)
    {
        super.setItems(items, defaultIndex);
        // setDropDownVerticalOffset needs API 16. Offsetting by the spinner's height opens the
        // list below it. getHeight() is 0 before layout.
        if (android.os.Build.VERSION.SDK_INT > 15) {
            _spinner.setDropDownVerticalOffset(_spinner.getHeight());
        }
    }
}
