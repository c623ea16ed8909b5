/*
 * A content view with a title, three step texts and a checkbox, inflated from its layout during
 * construction. The setters place text the caller has already built. The checkbox is bound, but
 * this class has no accessor for it, so only code in this package can read its state.
 */
package com.miladex.view;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trackview.findphone.R;

public class OpenWindowInBgView extends LinearLayout {
    @BindView(R.id.not_show_cb)
    CheckBox _notShowCb;

    @BindView(R.id.tx_title)
    TextView txTitle;

    @BindView(R.id.tx_step1)
    TextView txStep1;

    @BindView(R.id.tx_step2)
    TextView txStep2;

    @BindView(R.id.tx_step3)
    TextView txStep3;

    public OpenWindowInBgView(Context context) {
        this(context, null);
    }

    /**
     * The two-argument constructor calls super directly, so no default style attribute is applied,
     * and no three-argument form exists.
     */
    public OpenWindowInBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.dialog_open_window_bg, this);
        ButterKnife.bind(this);
    }

    public void setTitle(String title) {
        txTitle.setText(title);
    }

    /**
     * Takes Spanned rather than String, so any styling spans the caller built are kept when
     * displayed.
     */
    public void setStep1(Spanned step1) {
        txStep1.setText(step1);
    }

    public void setStep2(Spanned step2) {
        txStep2.setText(step2);
    }

    public void setStep3(Spanned step3) {
        txStep3.setText(step3);
    }
}
