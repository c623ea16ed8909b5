/*
 * A FrameLayout subclass whose only added member is a format string, read once through
 * VApplication.getStringRes when the class loads; its constructor passes straight to FrameLayout.
 */
package com.miladex.recording;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.trackview.findphone.R;

import com.miladex.base.VApplication;

public class DurationView extends FrameLayout {

    private static final String durationFormat = VApplication.getStringRes(R.string.duration_format);

    protected DurationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
