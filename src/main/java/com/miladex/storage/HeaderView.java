/*
 * Frame view holding a summary label and a button; tapping the button posts a sticky SeeOtherEvent
 * with type 0 on the event bus.
 */
package com.miladex.storage;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.miladex.event.EventBusHelper;

public class HeaderView extends FrameLayout {

    @BindView(R.id.summary)
    TextView _summaryTv;

    @BindView(R.id.view)
    Button _seeOtherBt;

    /**
     * As a non-static inner class, each event holds a reference to the HeaderView that created it.
     */
    public class SeeOtherEvent {
        public int type;

        public SeeOtherEvent(int t) {
            type = t;
        }
    }

    protected HeaderView() {
        super(null);
    }

    @OnClick(R.id.view)
    protected void onButtonClicked(View button) {
        // fire event
        EventBusHelper.postSticky(new SeeOtherEvent(0));
    }
}
