/*
 * Inflates the whitelist-steps layout into this LinearLayout and sets the step-four text with the
 * app name inserted, rendered as HTML. Tapping step one opens the battery optimization settings.
 * ButterKnife binds the field and the click handler right after inflation.
 */
package com.miladex.ui;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.miladex.base.PowerStateManager;
import com.miladex.base.VApplication;

public class WhitelistStepView extends LinearLayout {

    @BindView(R.id.step4)
    TextView _step4;

    public WhitelistStepView(Context context) {
        this(context, null);
    }

    public WhitelistStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.dialog_whitelist_steps, this);
        // Binding must come after inflate, because step4 and step1 exist only once the layout has
        // been added to this view.
        ButterKnife.bind(this);

        String step4String = VApplication.getFormattedString(R.string.whitelist_step_4, VApplication.getStringRes(R.string.app_name));
        // Html.fromHtml turns tags in the formatted string into styled text rather than showing
        // them literally.
        _step4.setText(Html.fromHtml(step4String));
    }

    @OnClick(R.id.step1)
    void onStep1Clicked() {
        PowerStateManager.openBatteryOptimizationSettings(getContext());
    }
}
