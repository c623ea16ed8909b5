/*
 * Compound view for selection mode that inflates its own layout and binds a count label, a divider
 * and an upload button. Taps on cancel, delete and upload become a sticky ActionEvent on the event
 * bus. Each event carries the bar that sent it, so listeners can ignore events from other bars.
 * The owning fragment drives the bar through setCount and the two visibility setters.
 */
package com.miladex.storage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.miladex.base.DeviceConfig;
import com.miladex.event.EventBusHelper;
import com.miladex.util.ViewUtils;

/**
 * Action bar for multi-selection
 */
public class MultiSelectionBar extends LinearLayout {

    @BindView(R.id.count_tv)
    TextView _countTv;

    @BindView(R.id.vertical_bar)
    TextView _verticalBar;

    @BindView(R.id.upload)
    ImageView _uploadBt;

    /**
     * An inner class, so the constructor can record the enclosing bar as the sender.
     */
    public class ActionEvent {
        public int action;

        public MultiSelectionBar bar; // originator

        public ActionEvent(int bt) {
            action = bt;
            bar = MultiSelectionBar.this;
        }
    }

    public MultiSelectionBar(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end here, so the layout is inflated and bound whether the bar is built
     * from XML or from code.
     */
    public MultiSelectionBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupView();
    }

    protected void setupView() {
        // Inflates into this view before binding, so the ids exist when ButterKnife looks them up.
        inflate(getContext(), R.layout.view_multiselection_bar, this);
        // view injection
        ButterKnife.bind(this);

        // The upload button's starting visibility follows DeviceConfig.shouldShowChinaPrompt(); a
        // later setUploadBtVis call overrides it.
        ViewUtils.setVisible(_uploadBt, DeviceConfig.shouldShowChinaPrompt());
    }

    public void setCount(int count) {
        _countTv.setText(Integer.toString(count));
    }

    @OnClick({R.id.cancel, R.id.upload, R.id.delete})
    public void onButtonClicked(View button) {
        // 0: cancel, 1: delete, 2: upload
        int bt = 0;
        // An id that matches none of the cases keeps the default 0 and is reported as cancel.
        switch (button.getId()) {
            case R.id.cancel:
                bt = 0;
                break;
            case R.id.delete:
                bt = 1;
                break;
            case R.id.upload:
                bt = 2;
                break;
        }

        // fire event
        EventBusHelper.postSticky(new ActionEvent(bt));
    }

    public void setUploadBtVis(boolean vis) {
        ViewUtils.setVisible(_uploadBt, vis);
    }

    public void setVerticalBarVis(boolean vis) {
        ViewUtils.setVisible(_verticalBar, vis);
    }
}
