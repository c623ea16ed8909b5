/*
 * Shows a scrollable radio list of cancellation reasons and reports the user's pick as a position
 * in that list. The constructor binds the group and adds one radio per string in cancelReasons.
 * getSelected maps the checked radio back to its position, which callers compare against the index
 * constants. A payment link opens a web page with a locale parameter appended.
 */
package com.miladex.billing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.miladex.base.RestorePurchaseDialog;
import com.miladex.base.VApplication;
import com.miladex.util.Navigator;

public class CancelReasonsView extends ScrollView {
    /**
     * The index constants count from the end, so the restore-purchase entry must stay second to
     * last and others must stay last.
     */
    private static int[] cancelReasons = {
            R.string.cancel_reason_1,
            R.string.cancel_reason_2,
            R.string.cancel_reason_3,
            R.string.cancel_reason_4,
            R.string.already_bought_wanna_restore,
            R.string.others
    };
    public static int NO_SELECTION = -1;
    /**
     * With six reasons this is 5, which makes ALREADY_BOUGHT_INDEX 4.
     */
    public static int OTHERS_INDEX = cancelReasons.length - 1;
    public static int ALREADY_BOUGHT_INDEX = OTHERS_INDEX - 1;

    @BindView(R.id.res_group)
    RadioGroup _group;

    public int getSelected() {
        int checkedId = _group.getCheckedRadioButtonId();
        int count = _group.getChildCount();
        // i is declared outside the loop so it ends equal to count when no child id matches, such
        // as the -1 the group reports when nothing is checked.
        int i = 0;
        for (i = 0; i < count; i++) {
            if (_group.getChildAt(i).getId() == checkedId) {
                break;
            }
        }
        if (i >= count) {
            return NO_SELECTION;
        } else {
            return i;
        }
    }

    @OnClick(R.id.payment_tv)
    public void onPaymentLinkClicked() {
        String url = VApplication.getStringRes(R.string.google_fix_payment_link);
        Navigator.openUrl(getContext(), RestorePurchaseDialog.appendLocaleParam(url));
    }

    public CancelReasonsView(Context context) {
        this(context, null);
    }

    /**
     * One radio per reason, in the order of cancelReasons, so a radio's position is its index.
     */
    public CancelReasonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_cancel_reasons, this, true);
        // Must run after the inflate and before the loop, since _group is null until it is bound.
        ButterKnife.bind(this);
        for (int reason : cancelReasons) {
            RadioButton button = new RadioButton(context);
            button.setId(generateViewId());
            button.setText(reason);
            _group.addView(button);
        }
    }
}
