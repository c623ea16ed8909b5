package com.miladex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.miladex.util.ViewUtils;

/**
 * Stands in for an empty list: a loading spinner or an icon, a title, a message and an action
 * button. It starts hidden; show fills it and makes it visible, hide takes it away.
 */
public class EmptyView extends FrameLayout {
    private ProgressBar loadingProgress;
    private ImageView icon;
    private TextView titleView;
    private TextView messageView;
    private Button actionButton;

    public EmptyView(Context context) {
        super(context);
        initViews();
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_empty, this);
        loadingProgress = (ProgressBar) findViewById(R.id.loading_pb);
        icon = (ImageView) findViewById(R.id.icon_iv);
        titleView = (TextView) findViewById(R.id.title_tv);
        messageView = (TextView) findViewById(R.id.message_tv);
        actionButton = (Button) findViewById(R.id.action_bt);
        setVisibility(View.GONE);
    }

    /**
     * loading shows the spinner in place of the icon. A resource id of 0 leaves that part out:
     * iconRes 0 shows no icon, titleRes or messageRes 0 hides that line, actionRes 0 no button.
     * The action listener runs when the button is tapped.
     */
    public void show(boolean loading, int iconRes, int titleRes, int messageRes, int actionRes,
                     View.OnClickListener actionListener) {
        ViewUtils.setVisible(loadingProgress, loading);
        if (!loading && iconRes != 0) {
            icon.setImageResource(iconRes);
            ViewUtils.setVisible(icon, true);
        } else {
            ViewUtils.setVisible(icon, false);
        }
        setText(titleView, titleRes);
        setText(messageView, messageRes);
        if (actionRes != 0) {
            actionButton.setText(actionRes);
            actionButton.setOnClickListener(actionListener);
            ViewUtils.setVisible(actionButton, true);
        } else {
            actionButton.setOnClickListener(null);
            ViewUtils.setVisible(actionButton, false);
        }
        setVisibility(View.VISIBLE);
    }

    /**
     * The same as show, under the name the recording lists use.
     */
    public void setup(boolean loading, int iconRes, int titleRes, int messageRes, int actionRes,
                      View.OnClickListener actionListener) {
        show(loading, iconRes, titleRes, messageRes, actionRes, actionListener);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private static void setText(TextView view, int resId) {
        if (resId != 0) {
            view.setText(resId);
            ViewUtils.setVisible(view, true);
        } else {
            view.setText("");
            ViewUtils.setVisible(view, false);
        }
    }
}
