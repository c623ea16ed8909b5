/*
 * A frame layout that inflates its own child views and switches between a hidden state, a loading
 * state and several empty or error states. Each state picks its icon, title and message from
 * parallel resource tables. Callers change what is shown only through setState or the
 * null-tolerant applyState, and refreshState then rewrites visibility and text from the shared
 * state field. The action button calls Navigator.showLogin, and the info button opens a link read
 * from a string resource.
 */
package com.miladex.ui.list;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.miladex.base.VApplication;
import com.miladex.util.Navigator;
import com.miladex.util.ViewUtils;

public class ListEmptyView extends FrameLayout {

    // The following arrays are indexed by state; 0 means no resource for that state.
    private static final int[] stateIcons = {
            0,
            R.drawable.ic_empty_devices,
            R.drawable.ic_home,
            R.drawable.ic_home,
            R.drawable.ic_empty_devices,
            R.drawable.ic_empty_devices
    };

    /**
     * States 1 and 3 have no title or message entry, so refreshState blanks both text views for
     * them.
     */
    private static final int[] stateTitles = {
            R.string.contacts_loading_title,
            0,
            R.string.no_internet_title,
            0,
            R.string.logout_title,
            R.string.session_error_title
    };

    private static final int[] stateMessages = {
            R.string.contacts_loading_msg,
            0,
            R.string.no_internet_msg,
            0,
            R.string.logout_msg,
            R.string.session_error_msg
    };

    private ProgressBar loadingProgress;
    private ImageView icon;
    private TextView titleView;
    private TextView messageView;
    private TextView loginView;
    private Button actionButton;
    private Button infoButton;
    /**
     * -1 is the hidden state; starting here makes the refresh during construction hide the view,
     * and a later setState(-1) does nothing until another state has been set.
     */
    private int state = -1;

    public ListEmptyView(Context context) {
        super(context);
        initViews();
    }

    public ListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ListEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_list_empty, this);

        this.loadingProgress = (ProgressBar) this.findViewById(R.id.loading_pb);
        this.icon = (ImageView) this.findViewById(R.id.icon_iv);
        this.titleView = (TextView) this.findViewById(R.id.title_tv);
        this.messageView = (TextView) this.findViewById(R.id.message_tv);
        this.loginView = (TextView) this.findViewById(R.id.login_tv);
        this.actionButton = (Button) this.findViewById(R.id.action_bt);
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast assumes the view's context is an Activity; any other context fails on
                // click with a ClassCastException.
                Navigator.showLogin((Activity) getContext());
            }
        });
        this.infoButton = (Button) this.findViewById(R.id.info_bt);
        this.infoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String linkUrl = VApplication.getStringRes(R.string.google_token_expire_link);
                Navigator.openUrl(getContext(), linkUrl);
            }
        });

        // Runs with state still -1, so a freshly built view starts hidden.
        refreshState();
    }

    private void refreshState() {
        switch (state) {
            case -1:
                setVisibility(View.GONE);

                // Hiding the login text here matters because only showActions ever makes it
                // visible again.
                ViewUtils.setVisible(loginView, false);
                ViewUtils.setVisible(actionButton, false);
                break;
            case 0:
                // Leaves the action button untouched, so its visibility carries over from whatever
                // state came before.
                loadingProgress.setVisibility(View.VISIBLE);
                icon.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
                setTitle(stateTitles[state]);
                setMessage(stateMessages[state]);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                setVisibility(View.VISIBLE);
                ViewUtils.setVisible(actionButton, true);

                setIcon(stateIcons[state]);
                // A zero entry becomes an empty string rather than a resource lookup; for example,
                // state 3 shows the ic_home icon with both title and message cleared. A state
                // outside -1 to 5 matches no case and leaves every view as it was.
                setTitle(stateTitles[state] != 0 ? getContext().getString(stateTitles[state]) : "");
                setMessage(stateMessages[state] != 0 ? getContext().getString(stateMessages[state]) : "");
                break;
        }
    }

    public static final void applyState(ListEmptyView view, int state) {
        if(view != null) {
            view.setState(state);
        }
    }

    public void setState(int state) {
        // Repeating the current state skips the refresh, so text set directly through setTitle or
        // setMessage stays until the state actually changes.
        if(this.state != state){
            this.state = state;
            refreshState();
        }
    }

    public void setTitle(int resId) {
        this.titleView.setText(resId);
    }

    public void setTitle(String text) {
        this.titleView.setText(text);
    }

    public void setMessage(int strId) {
        this.messageView.setText(strId);
    }

    public void setMessage(String text) {
        this.messageView.setText(text);
    }

    /**
     * Also hides the progress bar, which is how states 1 to 5 replace the spinner shown in state
     * 0.
     */
    public void setIcon(int drawableId) {
        this.icon.setImageResource(drawableId);
        this.icon.setVisibility(View.VISIBLE);
        this.loadingProgress.setVisibility(View.GONE);
    }

    public void showActions() {
        ViewUtils.setVisible(loginView, true);
        ViewUtils.setVisible(actionButton, true);
    }
}
