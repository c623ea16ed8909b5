/*
 * Binds the advanced settings screen's views to fields of its activity, and later releases them.
 * The constructor first lets the parent binding attach its own views. It then looks up each id in
 * the source view and stores that view, cast to its type, in the matching field of the target.
 * unbind clears those fields before calling the parent's unbind, so binding runs parent-first and
 * unbinding runs child-first. The target reference is the only state: a null target means the
 * bindings were already cleared.
 */
package com.miladex.main.me;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.trackview.findphone.R;

import com.miladex.base.VFragmentActivity_ViewBinding;
import com.miladex.main.settings.CheckedTextRow;

public class AdvancedSettingsActivity_ViewBinding extends VFragmentActivity_ViewBinding {
    /**
     * Activity whose fields this binding fills. unbind sets it to null, and that null is how a
     * second unbind call is detected.
     */
    private AdvancedSettingsActivity target;

    /**
     * Every lookup here is required. If an id is missing from source, or the view has another
     * type, the ButterKnife Utils call throws with the quoted field name in its message. So this
     * list, the layout and the activity's fields must change together.
     */
    public AdvancedSettingsActivity_ViewBinding(AdvancedSettingsActivity target, View source) {
        super(target, source);

        this.target = target;

        target._alertCb = Utils.findRequiredViewAsType(source, R.id.alert_cb, "field '_alertCb'", CheckedTextRow.class);
        target._muteAlertCb = Utils.findRequiredViewAsType(source, R.id.mute_alert_cb, "field '_muteAlertCb'", CheckedTextRow.class);
        target._inviteCallCb = Utils.findRequiredViewAsType(source, R.id.invitecall_cb, "field '_inviteCallCb'", CheckedTextRow.class);
        target._screenOffCb = Utils.findRequiredViewAsType(source, R.id.screen_off_cb, "field '_screenOffCb'", CheckedTextRow.class);
        target._audioOnlyCb = Utils.findRequiredViewAsType(source, R.id.audio_only_cb, "field '_audioOnlyCb'", CheckedTextRow.class);
        target._videoOnlyCb = Utils.findRequiredViewAsType(source, R.id.video_only_cb, "field '_videoOnlyCb'", CheckedTextRow.class);
        target._highPerfCb = Utils.findRequiredViewAsType(source, R.id.high_perf_cb, "field '_highPerfCb'", CheckedTextRow.class);
        target._privateModeCb = Utils.findRequiredViewAsType(source, R.id.private_mode_cb, "field '_privateModeCb'", CheckedTextRow.class);
        target._autoUploadCb = Utils.findRequiredViewAsType(source, R.id.auto_upload, "field '_autoUploadCb'", CheckedTextRow.class);
        target._uploadUseMobileData = Utils.findRequiredViewAsType(source, R.id.upload_use_mobile_data, "field '_uploadUseMobileData'", CheckedTextRow.class);
        target._pwdProtection = Utils.findRequiredViewAsType(source, R.id.pwd_protect_cb, "field '_pwdProtection'", CheckedTextRow.class);
        target._deviceNick = Utils.findRequiredViewAsType(source, R.id.device_nick, "field '_deviceNick'", CheckedTextRow.class);
        target._deviceInfo = Utils.findRequiredViewAsType(source, R.id.device_info, "field '_deviceInfo'", CheckedTextRow.class);
        // This is the only plain TextView in the list; the other nineteen fields are
        // CheckedTextRow views.
        target._trialText = Utils.findRequiredViewAsType(source, R.id.trial_text, "field '_trialText'", TextView.class);
        target._broadcastingCb = Utils.findRequiredViewAsType(source, R.id.broadcasting, "field '_broadcastingCb'", CheckedTextRow.class);
        target._watcherCb = Utils.findRequiredViewAsType(source, R.id.watcher, "field '_watcherCb'", CheckedTextRow.class);
        target._mockLocation = Utils.findRequiredViewAsType(source, R.id.mock_location, "field '_mockLocation'", CheckedTextRow.class);
        target._hdVideoCb = Utils.findRequiredViewAsType(source, R.id.hd_video_cb, "field '_hdVideoCb'", CheckedTextRow.class);
        target._monitorDeviceCb = Utils.findRequiredViewAsType(source, R.id.monitor_device_cb, "field '_monitorDeviceCb'", CheckedTextRow.class);
        target._autoSwitchMapCb = Utils.findRequiredViewAsType(source, R.id.auto_switch_map, "field '_autoSwitchMapCb'", CheckedTextRow.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local before the field is nulled. This lets the method clear
        // the activity's views even though the binding has already dropped its own reference.
        AdvancedSettingsActivity target = this.target;
        // A second unbind fails loudly here instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target._alertCb = null;
        target._muteAlertCb = null;
        target._inviteCallCb = null;
        target._screenOffCb = null;
        target._audioOnlyCb = null;
        target._videoOnlyCb = null;
        target._highPerfCb = null;
        target._privateModeCb = null;
        target._autoUploadCb = null;
        target._uploadUseMobileData = null;
        target._pwdProtection = null;
        target._deviceNick = null;
        target._deviceInfo = null;
        target._trialText = null;
        target._broadcastingCb = null;
        target._watcherCb = null;
        target._mockLocation = null;
        target._hdVideoCb = null;
        target._monitorDeviceCb = null;
        target._autoSwitchMapCb = null;

        // The parent is unbound last, which is the reverse of the constructor, where the super
        // call comes first.
        super.unbind();
    }
}
