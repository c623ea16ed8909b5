/*
 * A plain container that inflates view_status into itself, whether it is built from code or from
 * XML. It keeps no state and adds no behaviour.
 */
package com.miladex.call.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.trackview.findphone.R;

public class StatusView extends FrameLayout {
    public StatusView(Context paramContext) {
        this(paramContext, null);
    }

    public StatusView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initViews();
    }

    protected void initViews() {
        inflate(getContext(), R.layout.view_status, this);
    }
}
