package com.miladex.remote;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.kyleduo.switchbutton.SwitchButton;

/**
 * A control row: an icon on the left, a title and a switch. The switch carries this row's id (as
 * given in XML) as an Integer tag, so one listener can serve several rows and tell them apart.
 */
public class ControlContainer extends LinearLayout {
    private ImageView _iconIv;
    private TextView _titleTv;
    private SwitchButton _switch;

    public ControlContainer(Context context) {
        this(context, null);
    }

    public ControlContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    protected void initView() {
        inflate(getContext(), R.layout.view_control_container, this);
        _iconIv = (ImageView) findViewById(R.id.icon);
        _titleTv = (TextView) findViewById(R.id.desc);
        _switch = (SwitchButton) findViewById(R.id.toggle);
        _switch.setTag(getId());
        setFocusable(true);
    }

    public void setTitle(int resId) {
        _titleTv.setText(resId);
    }

    public void setLeftDrawable(int resId) {
        _iconIv.setImageResource(resId);
    }

    /**
     * The listener hears every change the user makes, from the switch or from onRowClicked.
     */
    public void setSwitchClicked(CompoundButton.OnCheckedChangeListener listener) {
        _switch.setOnCheckedChangeListener(listener);
    }

    /**
     * Changes the state without notifying the listener.
     */
    public void setSwitchChecked(boolean checked) {
        _switch.setCheckedImmediatelyNoEvent(checked);
    }

    /**
     * A click on the whole row acts as a click on its switch.
     */
    public void onRowClicked() {
        _switch.performClick();
    }
}
