/*
 * One selectable payment-option row. setPayMethod picks the label and left icon, and setSelect
 * stores the selected flag and swaps the check image. The check image is the click target given to
 * callers. A click does not toggle the flag, so the caller's listener must call setSelect.
 */
package com.miladex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.trackview.findphone.R;

public class ChinaPaySelectView extends FrameLayout {

    @BindView(R.id.pay_str)
    TextView _payTv;
    @BindView(R.id.check_iv)
    ImageView _checkIv;

    private int layoutRes = R.layout.view_china_pay_select;
    /**
     * Codes 0, 1 and 2 are the only values setPayMethod maps to a label and icon.
     */
    private int payMethod = 0; //0: 支付宝; 1:微信; 2:银行卡
    private boolean selected = false;

    public ChinaPaySelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ChinaPaySelectView(Context context) {
        this(context, null);
    }

    public ChinaPaySelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        inflate(getContext(), layoutRes, this);
        ButterKnife.bind(this);
    }

    public void setPayMethod(int method) {
        payMethod = method;

        // An unknown code is still stored, but the previous text and icon stay in place.
        if (payMethod == 0) {
            _payTv.setText(R.string.pay_alipay);
            _payTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_alipay, 0, 0, 0);
        } else if (payMethod == 1) {
            _payTv.setText(R.string.pay_wechat);
            _payTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_wechat, 0, 0, 0);
        } else if (payMethod == 2) {
            _payTv.setText(R.string.pay_bank);
            _payTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bank, 0, 0, 0);
        }
    }

    public void setSelect(boolean selected) {
        this.selected = selected;
        updateCheckIcon();
    }

    public boolean getSelected() {
        return selected;
    }

    private void updateCheckIcon() {
        if (selected) {
            // The drawable is fetched from the view's resources on each call, so the image always
            // matches the selected field.
            _checkIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_pay_selected));
        } else {
            _checkIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_pay_unselected));
        }
    }

    /**
     * The listener goes on the check image only, not on the whole row.
     */
    public void setOnSelectListener(OnClickListener l) {
        _checkIv.setOnClickListener(l);
    }

    public View getSelectView() {
        return _checkIv;
    }
}
