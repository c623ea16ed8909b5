package com.miladex.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.trackview.findphone.R;

public class RightDropDownSelector extends DropDownSelector {

    public RightDropDownSelector(Context context) {
        super(context);
    }

    public RightDropDownSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets layoutRes before calling super, so the parent's initView uses the right-side layout.
     */
    @Override
    public void initView() {
        layoutRes = R.layout.view_message_right_dropdown_item;
        super.initView();
    }
}
