/*
 * A DropDownSelector variant that uses view_message_left_dropdown_item as its layout.
 */
package com.miladex.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.trackview.findphone.R;

public class LeftDropDownSelector extends DropDownSelector {

    public LeftDropDownSelector(Context context) {
        super(context);
    }

    public LeftDropDownSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        // Assigned before super.initView() so the inherited setup sees this layout.
        layoutRes = R.layout.view_message_left_dropdown_item;
        super.initView();
    }
}
