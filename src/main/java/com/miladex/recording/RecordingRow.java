/*
 * List row for a recording: it inflates list_row_recording and binds its icon and four text lines.
 * The text views are public so callers fill them directly, while the icon stays private.
 */
package com.miladex.recording;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.miladex.base.VApplication;

public class RecordingRow extends FrameLayout {

    /**
     * Static, so it is read once when the class is first used. VApplication must be able to supply
     * strings by then.
     */
    private static final String durationFormat = VApplication.getStringRes(R.string.duration_format);
    /**
     * Looked up once in initViews, and the row exposes no setter for it.
     */
    private ImageView iconView ;
    public TextView titleText ;
    public TextView subtitleText ;
    public TextView rightTopText ;
    public TextView rightBottomText ;

    /**
     * Both constructors call initViews themselves rather than chaining, so each one builds the row
     * exactly once.
     */
    public RecordingRow(Context paramContext) {
        super(paramContext);
        initViews();
    }

    public RecordingRow(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.list_row_recording, this);

        iconView = (ImageView)findViewById(R.id.icon);
        titleText = (TextView)findViewById(R.id.text_l1);
        subtitleText = (TextView)findViewById(R.id.text_l2);
        rightTopText = (TextView)findViewById(R.id.text_r1);
        rightBottomText = (TextView)findViewById(R.id.text_r2);
    }
}
