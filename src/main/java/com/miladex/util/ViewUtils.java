/*
 * Static helpers for views, windows and dialogs. Most setters check the view for null and then do
 * nothing, so callers can pass views a layout may lack. The dialog helpers build a cancelable
 * MessageDialog through DialogFactory and dismiss it from their own button handlers.
 * getNavigationBarHeight reports a height only when hasNavigationBar judges a bar present. No
 * state is kept between calls.
 */
package com.miladex.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.miladex.base.VApplication;
import com.miladex.ui.notify.MessageDialog;

import java.lang.reflect.Method;
import java.util.List;

public class ViewUtils {
    public static void setErrorText(EditText et, String errorStr) {
        if (et != null) {
            et.setError(errorStr);
        }
    }

    public static void setLeftDrawable(TextView tv, int resId) {
        if (tv != null) {
            tv.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        }
    }

    public static void setTopDrawable(TextView tv, int resId) {
        if (tv != null) {
            tv.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
        }
    }

    public static void setVisibility(View v, int visibility) {
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    /**
     * false maps to GONE, not INVISIBLE, so the view also gives up its layout space.
     */
    public static void setVisible(View v, boolean visible) {
        if (v != null) {
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setTextColorRes(TextView v, int colorRes) {
        if (v != null) {
            // The color is looked up in the resources that VApplication exposes, not through the
            // view's own context.
            v.setTextColor(VApplication.getAppResources().getColor(colorRes));
        }
    }

    /**
     * Unlike setChecked, this acts only on CheckBox instances. Other Checkable views, and null,
     * fail the instanceof test and are ignored.
     */
    public static void setChecked2(View v, boolean checked) {
        if (v instanceof CheckBox) {
            ((CheckBox) v).setChecked(checked);
        }
    }

    /**
     * Acts on any Checkable view, e.g. a CheckBox or a CheckableImageView. Any other view, or
     * null, is ignored.
     */
    public static void setChecked(View v, boolean checked) {
        if (v instanceof Checkable) {
            ((Checkable) v).setChecked(checked);
        }
    }

    public static void setHint(TextView tv, String hint) {
        if (tv != null) {
            tv.setHint(hint);
        }
    }

    public static void setTextToEnd(EditText et, String text) {
        // A null or empty text leaves the field's current content in place rather than clearing
        // it.
        if (et != null && !TextUtils.isEmpty(text)) {
            et.setText(text);
            // Places the cursor at text.length(), for example 3 for "abc". Any exception from
            // setSelection, such as an out-of-range index, is swallowed and the text stays set.
            try {
                et.setSelection(text.length());
            } catch (Exception e) {
            }
        }
    }

    public static void enableLinkMovement(TextView tv) {
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void setPaddingAll(View v, int padding) {
        if (v != null) {
            v.setPadding(padding, padding, padding, padding);
        }
    }

    public static String[] toStringArray(List<String> list) {
        // The presized array lets toArray fill it in place. An empty list gives an empty array,
        // and list must not be null.
        return list.toArray(new String[list.size()]);
    }

    public static Uri toHttpUri(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        return Uri.parse(url);
    }

    public static int getStatusBarHeight(Activity activity) {
        // The top of the window's visible display frame is used as the status bar height, so the
        // result depends on the window's current flags and layout.
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    public interface ConfirmListener {
        void onConfirm();
    }

    public static int dpToPx(Context context, int dp) {
        // Scales dp by display density and truncates toward zero. 10 dp at density 1.5 gives 15
        // px, and 3 dp at density 1.33 gives 3.99, cast to 3.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static void showConfirmDialog(FragmentActivity activity,
                                         String title, String message,
                                         final ConfirmListener listener) {
        final MessageDialog dialog = DialogFactory.createCancelableDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // The handler runs the listener before it dismisses the dialog, so listener must not be
        // null. The negative button gets a null handler.
        dialog.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                listener.onConfirm();
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }

    public static void showMessageDialog(FragmentActivity activity, String message) {
        final MessageDialog dialog = DialogFactory.createCancelableDialog(activity);
        dialog.setMessage(message);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (view != null && listener != null) {
            // Below API 16 only removeGlobalOnLayoutListener exists; from 16 the renamed method is
            // used. A null view or listener makes the call a no-op.
            if (Build.VERSION.SDK_INT < 16) {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
            } else {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            }
        }
    }

    /**
     * The older name of removeGlobalLayoutListener.
     */
    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        removeGlobalLayoutListener(view, listener);
    }

    /**
     * Shows the window without the status bar (true) or with it (false).
     */
    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * true locks the screen on: it stays lit while the activity is shown. false lets it time out
     * and lock as usual.
     */
    public static void setScreenLock(Activity activity, boolean keepOn) {
        if (keepOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Hides the system bars; uses sticky immersive mode on API 19 and above.
     */
    public static void setImmersiveMode(View view) {
        // The LAYOUT_* flags on API 19 and above lay content out as if the bars were absent, so
        // bars shown briefly by a swipe do not shift the layout.
        if (Build.VERSION.SDK_INT < 19) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN);

        } else {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    public static boolean hasNavigationBar(Context context) {
        Resources rs = context.getResources();
        // The platform resource gives the starting answer. If the identifier is not found, id is 0
        // and the answer stays false.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavBar = false;
        if (id > 0) {
            hasNavBar = rs.getBoolean(id);
        }
        try {
            // The system property is read by reflection. A value of "1" forces false and "0"
            // forces true. Any other value keeps the resource answer, and any reflection failure
            // is swallowed with the same effect.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // get is static, so the receiver passed to invoke is ignored.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavBar;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources rs = context.getResources();
        // Returns 0 when the dimension is undefined or hasNavigationBar returns false. Otherwise
        // it returns the platform size, already converted to pixels.
        int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
        int navBarHeight = 0;
        if (id > 0 && hasNavigationBar(context)) {
            navBarHeight = rs.getDimensionPixelSize(id);
        }
        return navBarHeight;
    }

    /**
     * Leaves only onProgressChanged to each subclass; the start-tracking and stop-tracking
     * callbacks do nothing.
     */
    public static abstract class SimpleSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    public static Activity findActivity(View v) {
        Context context = v.getContext();
        // Peels ContextWrapper layers until one of them is an Activity. Reaching a base context
        // that is not a wrapper yields null. v must not be null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
