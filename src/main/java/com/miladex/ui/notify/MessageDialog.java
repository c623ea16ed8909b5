/*
 * Builds a non-cancelable dialog from dialog_vbrook with a header, one content slot, and positive,
 * negative and full-width buttons, all looked up once in the constructor. The setContentView
 * overrides and the setContent variants place a view in the content container instead of replacing
 * the window content, so the header and buttons stay. The setMessage variants turn text into a
 * Spanned via Html.fromHtml and show it in a TextView inside a ScrollView. Button setters route
 * clicks to the given listener, or to dismissListener when it is null. On tablets, onCreate sets
 * the window to 500dp when that fits the screen.
 */
package com.miladex.ui.notify;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.miladex.base.DeviceConfig;
import com.miladex.base.VieApplication;
import com.miladex.util.Navigator;
import com.miladex.util.ViewUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * Custom dialog with title text, content area and button bar
 */
public class MessageDialog extends Dialog {
    private View rootView;
    private DialogTitleView titleView;
    private FrameLayout contentContainer;
    private View buttonDivider;
    private LinearLayout buttonBar;
    private TextView positiveButton, negativeButton, fullLineButton;
    /**
     * Fallback for button clicks that have no listener: it only dismisses the dialog.
     */
    private DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /**
     * Runs after Dialog's constructor and before initViews, so getContext is ready and the value
     * is set by the time the views are built. getDimension's pixel value is truncated to int.
     */
    private final int contentPadding = (int)getContext().getResources().
            getDimension(R.dimen.global_dialog_padding);

    public MessageDialog(Context context, int theme) {
        super(context, theme);
        initViews(context);
    }

    /**
     * Calls show only when Navigator.isActivityInvalid returns false for the given activity;
     * otherwise the dialog stays hidden.
     */
    public void showSafely(Activity activity) {
        if (!Navigator.isActivityInvalid(activity)) {
            super.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs at first show, after initViews. If dpToPx gives 1000px on a 1600px-wide screen, the
        // window becomes 1000px wide; on a screen not wider than that, the theme width is kept.
        if (DeviceConfig.isTablet()) {
            int dialogWidth = (int) DeviceConfig.dpToPx(500f);
            if (dialogWidth < DeviceConfig.getScreenWidth()) {
                WindowManager.LayoutParams wmlp = getWindow().getAttributes();
                wmlp.width = dialogWidth;
                getWindow().setAttributes(wmlp);
            }
        }
    }

    private void initViews(Context context) {
        setCancelable(false);
        // Must come before super.setContentView below, because Android rejects window features
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_vbrook, null);
        titleView = (DialogTitleView) rootView.findViewById(R.id.dialog_header);
        contentContainer = (FrameLayout) rootView.findViewById(R.id.content_container);
        buttonBar = (LinearLayout) rootView.findViewById(R.id.button_bar);
        buttonDivider = rootView.findViewById(R.id.button_divder);
        fullLineButton = (TextView) rootView.findViewById(R.id.fullline_bt);
        positiveButton = (TextView)rootView.findViewById(R.id.positive_bt);
        negativeButton = (TextView) rootView.findViewById(R.id.negative_bt);
        if (!DeviceConfig.isTablet()) {
            // Phones get a minimum width of 80% of the screen: a 1080px-wide screen gives 864px.
            rootView.setMinimumWidth((int) (DeviceConfig.getScreenWidth() * 0.8f));
        }
        // Calls super here, because this class's setContentView overrides put views into
        // contentContainer, which lives inside rootView.
        super.setContentView(rootView);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating against contentContainer with attachToRoot false gives the view FrameLayout
        // params from its XML, which addView then keeps.
        setContent(LayoutInflater.from(getContext()).inflate(layoutResID, contentContainer, false));
    }

    @Override
    public void setContentView(View view) {
        setContent(view);
    }

    /**
     * Removes any earlier content first, so the container holds one view at a time.
     */
    public void setContent(View view, ViewGroup.LayoutParams params, int padding) {
        contentContainer.removeAllViews();
        ViewUtils.setPaddingAll(contentContainer, padding);
        contentContainer.addView(view, params);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        setContent(view, params, contentPadding);
    }

    public void setContentWithPadding(View view, int padding) {
        contentContainer.removeAllViews();
        contentContainer.setPadding(padding, padding, padding, padding);
        contentContainer.addView(view);
    }

    public void setContent(View view) {
        setContentWithPadding(view, contentPadding);
    }

    public void setPositiveButton(int resId, final DialogInterface.OnClickListener listener) {
        String text = getContext().getString(resId);
        setPositiveButton(text, listener);
    }

    public void setPositiveButton(String text, final DialogInterface.OnClickListener listener) {
        // Null or empty text hides this button and the divider. The divider appears only when the
        // negative button is already visible at this call, so with both buttons set it shows after
        // the second setter.
        if(!TextUtils.isEmpty(text)) {
            positiveButton.setText(text);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // which is always 0 here, so a listener shared between buttons cannot tell
                        // them apart by it.
                        listener.onClick(MessageDialog.this, 0);
                    } else {
                        dismissListener.onClick(MessageDialog.this, 0);
                    }
                }
            });
            positiveButton.setVisibility(View.VISIBLE);
            if(negativeButton.getVisibility() == View.VISIBLE) {
                buttonDivider.setVisibility(View.VISIBLE);
            }
        } else {
            positiveButton.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
        }
    }

    /**
     * The neutral button spans its own line under the other two buttons.
     */
    public void setNeutralButton(int resId, final DialogInterface.OnClickListener listener) {
        // Unlike the other setters there is no empty check; the button is shown every time this is
        // called.
        fullLineButton.setText(resId);
        fullLineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(MessageDialog.this, 0);
                } else {
                    dismissListener.onClick(MessageDialog.this, 0);
                }
            }
        });
        fullLineButton.setVisibility(View.VISIBLE);
    }

    public void disablePositiveButton() {
        positiveButton.setEnabled(false);
        positiveButton.setTextColor(getContext().getResources().getColor(R.color.dialog_positive_invalid_color));
    }

    public void enablePositiveButton() {
        positiveButton.setEnabled(true);
        positiveButton.setTextColor(getContext().getResources().getColor(R.color.dialog_positive_color));
    }

    public void setNegativeButton(int resId, final DialogInterface.OnClickListener listener) {
        String text = getContext().getString(resId);
        setNegativeButton(text, listener);
    }

    public void setNegativeButton(String text, final DialogInterface.OnClickListener listener) {
        // Mirrors setPositiveButton: hiding this button also hides the divider, even when the
        // positive button stays.
        if(!TextUtils.isEmpty(text)) {
            negativeButton.setText(text);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(MessageDialog.this, 0);
                    } else {
                        dismissListener.onClick(MessageDialog.this, 0);
                    }
                }
            });
            negativeButton.setVisibility(View.VISIBLE);
            if(positiveButton.getVisibility() == View.VISIBLE) {
                buttonDivider.setVisibility(View.VISIBLE);
            }
        } else {
            negativeButton.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
        }
    }

    public void setMessage(String message) {
        // Text is parsed as HTML, so markup such as b tags renders, and a literal less-than sign
        // must be escaped.
        Spanned htmlMsg = Html.fromHtml(message);
        setMessage(htmlMsg);
    }

    public void setMessage(Spanned spanned) {
        setMessage(spanned, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setMessage(String message, int maxHeight) {
        Spanned htmlMsg = Html.fromHtml(message);
        setMessage(htmlMsg, maxHeight);
    }

    public void setMessage(Spanned message, int maxHeight) {
        ScrollView scrollView = new ScrollView(getContext());
        // maxHeight becomes the ScrollView's exact height in pixels, not a cap. WRAP_CONTENT,
        // which setMessage(Spanned) passes, fits the text, while 400 fixes the height at 400px and
        // scrolls longer text.
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, maxHeight));
        TextView textView = new TextView(getContext(), null);
        ViewUtils.enableLinkMovement(textView);
        textView.setLayoutParams(new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The text view carries the padding itself, which is why the container gets 0 below.
        textView.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
        textView.setLineSpacing(0f, 1.3f);
        // An empty message leaves an empty text view with the default color rather than hiding the
        // content.
        if (!TextUtils.isEmpty(message)) {
            textView.setTextColor(Color.BLACK);
            textView.setText(message);
        }
        scrollView.addView(textView);
        scrollView.setPadding(0, 0, 0, ViewUtils.dpToPx(VieApplication.getInstance(), 8));
        setContentWithPadding(scrollView, 0);
    }

    /**
     * The same as setMessage(String), which renders its text as HTML.
     */
    public void setMessageHtml(String html) {
        setMessage(html);
    }

    public void setMessage(int message) {
        // Resolves the string resource, then treats it as HTML like setMessage(String).
        String messageText = getContext().getResources().getString(message);
        setMessage(messageText);
    }

    public void setMessage(int message, int maxHeight) {
        String messageText = getContext().getResources().getString(message);
        setMessage(messageText, maxHeight);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The header is shown only when StringUtils.isNotEmpty accepts the title; otherwise the whole header view is
        // hidden.
        if (StringUtils.isNotEmpty(title)) {
            titleView.titleTv.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(int title) {
        // A resource that resolves to an empty string hides the header, as setTitle(CharSequence)
        // does.
        String titleText = getContext().getResources().getString(title);
        setTitle(titleText);
    }

    public void hideTitle() {
        titleView.setVisibility(View.GONE);
    }

    public void hideButtonBar() {
        // Guards against a layout without button_bar, where findViewById gave null.
        if (buttonBar != null) {
            buttonBar.setVisibility(View.GONE);
        }
    }

    public void setContentTopMargin() {
        // The cast requires contentContainer's parent to be a LinearLayout; any other parent type
        // throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
        layoutParams.topMargin = (int) VieApplication.getAppResources().getDimension(R.dimen.dialog_margin);
        contentContainer.setLayoutParams(layoutParams);
    }

    public void disableContent() {
        ViewUtils.setVisible(contentContainer, false);
    }
}
