/*
 * Stores the video resolution choice and the minimum sending bandwidth in app preferences and
 * offers dialogs to change them. The resolution is an index into a label table, and 0 means
 * automatic. Caller and non-caller resolutions are kept under separate preference keys. Each
 * dialog writes its value, then posts a sticky event (ResolutionChanged or MinBandwidthChanged) so
 * other components can react.
 */
package com.miladex.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.trackview.findphone.R;

import com.miladex.event.EventBusHelper;
import com.miladex.main.view.ResolutionOptionsView;
import com.miladex.ui.notify.MessageDialog;
import com.miladex.util.DialogFactory;
import com.miladex.util.Logger2;
import com.miladex.util.ViewUtils;

public class ResolutionSettings {

    /**
     * Thirteen entries; index 0 is the automatic option, and its position matches the 0 checked by
     * isAutoResolution.
     */
    private static final String[] resolutionLabels = new String[] {
            VApplication.getStringRes(R.string.automatic), "", "", "", "", "", "", "", "", "", "", "", "",
    };

    public static String getResolutionLabel(int index) {
        // Out-of-range indexes fall back to 0, so -1 or 13 both give the automatic label.
        if (index < 0 || index >= resolutionLabels.length)
            index = 0;
        return resolutionLabels[index];
    }

    private static final String[] blankLabels = new String[] {
            "", "", "", "", ""
    };

    public static String getResolutionLabel(boolean showOnCaller) {
        return getResolutionLabel(getResolutionOption(showOnCaller));
    }

    public static String getMinBandwidthLabel() {
        // Plain number text, for example "500".
        return getMinBandwidth() + "";
    }

    public static boolean isAutoResolution(boolean showOnCaller) {
        return getResolutionOption(showOnCaller) == 0;
    }

    public static boolean isAutoMinBandwidth() {
        return getMinBandwidth() == 0;
    }

    public static int getResolutionOptionCount() {
        return resolutionLabels.length;
    }

    public static int getResolutionOption(boolean showOnCaller) {
        // The default index is 6 on DTV China builds and 0 (automatic) elsewhere, used until a
        // value has been stored under the chosen key.
        int defaultValue = DeviceConfig.isDtvChinaBuild() ? 6 : 0;
        return AppPrefs.getPersistPrefs().getInt(showOnCaller ? "PREF_RESOLUTION_OPTION_CALLER" : "PREF_RESOLUTION_OPTION", defaultValue);
    }

    public static void setResolutionOption(int index, boolean showOnCaller) {
        Logger2.logInfo("Change resolution option to %d", index);
        // The key follows showOnCaller exactly as in getResolutionOption, so the caller and normal
        // settings never overwrite each other.
        AppPrefs.saveCachePrefInt(showOnCaller ? "PREF_RESOLUTION_OPTION_CALLER" : "PREF_RESOLUTION_OPTION", index);
    }

    public static void showResolutionDialog(Context context) {
        showResolutionDialog(context, false);
    }

    public static void showResolutionDialog(Context context, boolean showOnCaller) {
        final MessageDialog dialog = DialogFactory.createCancelableDialog(context);
        final ResolutionOptionsView optionsView = new ResolutionOptionsView(context);
        // Options are populated for the same setting that OK will apply, before the view is placed
        // in the dialog.
        optionsView.populateOptions(showOnCaller);
        dialog.setContentView(optionsView,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The caller variant gets its own title.
        dialog.setTitle(showOnCaller ? "呼叫方发送视频分辨率" : "");
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int id) {
                // The options view applies the selection, then ResolutionChanged records which of
                // the two settings changed.
                optionsView.setSelected(showOnCaller);
                EventBusHelper.postSticky(new ResolutionChanged(showOnCaller));
                di.dismiss();
            }
        });
        // The context must be an Activity, or this cast throws ClassCastException.
        dialog.showSafely((Activity) context);
    }

    public static void showMinBandwidthDialog(Context context) {
        final MessageDialog dialog = DialogFactory.createCancelableDialog(context);
        dialog.setTitle("选择发送时最低带宽");
        final EditText input = new EditText(context);
        // Numeric input only. An empty field or a value beyond the int range still fails
        // Integer.valueOf; the error is shown and the dialog stays open without posting an event.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        ViewUtils.setTextToEnd(input, String.valueOf(getMinBandwidth()));

        dialog.setContentView(input,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int id) {
                String value = input.getText().toString();
                try {
                    int minBand = Integer.valueOf(value);
                    setMinBandwidth(minBand);
                } catch (NumberFormatException e) {
                    ViewUtils.setErrorText(input, "");
                    return;
                }
                EventBusHelper.postSticky(new MinBandwidthChanged());
                di.dismiss();
            }
        });
        dialog.showSafely((Activity) context);
    }

    public static int getMinBandwidth() {
        // Defaults to 500 on DTV China builds and 0 elsewhere; 0 counts as automatic in
        // isAutoMinBandwidth.
        return AppPrefs.getPersistPrefs().getInt("PREF_MIN_BANDWIDTH_VALUE", DeviceConfig.isDtvChinaBuild() ? 500 : 0);
    }

    public static void setMinBandwidth(int minBandwidth) {
        Logger2.logInfo("Change MinBandwidth value to %d", minBandwidth);
        AppPrefs.saveCachePrefInt("PREF_MIN_BANDWIDTH_VALUE", minBandwidth);
    }

    /**
     * Sticky event that tells subscribers which resolution setting (caller or not) was changed.
     */
    public static class ResolutionChanged {
        public final boolean showOnCaller;
        public ResolutionChanged(boolean showOnCaller) {
            this.showOnCaller = showOnCaller;
        }
    }

    /**
     * Marker event posted after a new minimum bandwidth is stored.
     */
    public static class MinBandwidthChanged {
    }
}
