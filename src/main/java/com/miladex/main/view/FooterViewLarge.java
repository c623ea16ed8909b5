/*
 * A footer container that inflates view_footer_large and attaches it to itself. initViews is
 * private, so unlike ActionbarUser, a subclass cannot swap the layout.
 */
package com.miladex.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import cn.trackview.findphone.R;

public class FooterViewLarge extends FrameLayout {

    public FooterViewLarge(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initViews();
    }

    public FooterViewLarge(Context context) {
        this(context, null);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_footer_large, this, true);
    }
}
