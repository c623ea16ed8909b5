/*
 * A panel of setup steps. It inflates its layout, binds views through ButterKnife and fills step 3
 * with the app name; tapping step 1 opens the system voice input settings. The static helpers need
 * no instance. isVoiceServiceEnabled reports whether the secure setting names a service in this
 * app's package.
 */
package com.miladex.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.miladex.base.VApplication;

public class AssistStepView extends LinearLayout {

    @BindView(R.id.not_show_cb)
    CheckBox _assistCb;
    @BindView(R.id.step3)
    TextView _step3;

    public AssistStepView(Context context) {
        this(context, null);
    }

    public AssistStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.dialog_assist_steps, this);
        // bind must follow inflate because the bound ids live in the inflated layout, and _step3
        // is used right after.
        ButterKnife.bind(this);
        String appName = VApplication.getStringRes(R.string.app_name);
        _step3.setText(VApplication.getFormattedString(R.string.assist_step3, appName));
    }

    @OnClick(R.id.step1)
    void onStep1Clicked() {
        openVoiceInputSettings(getContext());
    }

    public static void openVoiceInputSettings(Context context) {
        Intent intent = new Intent("android.settings.VOICE_INPUT_SETTINGS");
        context.startActivity(intent);
    }

    public static boolean isVoiceServiceEnabled() {
        Context context = VApplication.getInstance();
        final String enabledServiceName = Settings.Secure.getString(
                context.getContentResolver(),
                "voice_interaction_service");
        final ComponentName serviceComponentName;
        final String serviceComponentNameString;
        // A missing setting gives null, and an unparsable one also ends as null; both return
        // false. Only the package is compared, so any service class in this package counts.
        if (enabledServiceName != null) {
            serviceComponentName = ComponentName.unflattenFromString(enabledServiceName);
            serviceComponentNameString = (serviceComponentName != null) ?
                    serviceComponentName.getPackageName() : null;
        } else {
            serviceComponentName = null;
            serviceComponentNameString = null;
        }
        if (serviceComponentNameString != null && serviceComponentName.getPackageName()
                .equals(context.getPackageName())) {
            return true;
        }
        return false;
    }
}
