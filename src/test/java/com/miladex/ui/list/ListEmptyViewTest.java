package com.miladex.ui.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.miladex.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ListEmptyViewTest {
    private Activity activity;
    private ListEmptyView view;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new ListEmptyView(activity);
    }

    @Test
    public void startsHiddenAndShowsTheStateWithItsAction() {
        assertEquals(View.GONE, view.getVisibility());

        ListEmptyView.applyState(view, 2);

        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(activity.getString(R.string.no_internet_title),
                ((TextView) view.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(activity.getString(R.string.no_internet_msg),
                ((TextView) view.findViewById(R.id.message_tv)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.action_bt).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.login_tv).getVisibility());

        view.findViewById(R.id.action_bt).performClick();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void loadingShowsTheSpinnerUntilTheNextState() {
        view.setState(0);
        assertEquals(View.VISIBLE, view.findViewById(R.id.loading_pb).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.icon_iv).getVisibility());

        view.setState(5);
        assertEquals(View.GONE, view.findViewById(R.id.loading_pb).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.icon_iv).getVisibility());
        assertEquals(activity.getString(R.string.session_error_title),
                ((TextView) view.findViewById(R.id.title_tv)).getText().toString());

        view.showActions();
        view.setState(-1);
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.login_tv).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.action_bt).getVisibility());
    }

    @Test
    public void infoButtonOpensTheTokenHelpPage() {
        view.findViewById(R.id.info_bt).performClick();

        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.google_token_expire_link)), started.getData());
    }
}
