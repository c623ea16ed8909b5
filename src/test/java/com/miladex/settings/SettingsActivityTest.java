package com.miladex.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.miladex.base.Session;
import com.miladex.base.VApplication;
import com.miladex.guide.GuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private SettingsActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private String itemText(int id) {
        return ((TextView) activity.findViewById(id).findViewById(R.id.desc)).getText().toString();
    }

    @Test
    public void listsTheItemsAndOpensTermsAndGuide() {
        assertEquals(activity.getString(R.string.about), activity.getSupportActionBar().getTitle().toString());
        assertEquals(String.valueOf(Session.getUser()), String.valueOf(activity.getSupportActionBar().getSubtitle()));
        assertEquals(activity.getString(R.string.term_of_service), itemText(R.id.agreement));
        assertEquals(activity.getString(R.string.user_guide), itemText(R.id.user_guide));
        assertEquals(activity.getString(R.string.rate_us), itemText(R.id.rate_us));
        assertEquals(View.GONE, activity.findViewById(R.id.check_version).getVisibility());
        // Only the rows below the first one are drawn with a divider.
        assertEquals(View.GONE, activity.findViewById(R.id.agreement).findViewById(R.id.divider).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.user_guide).findViewById(R.id.divider).getVisibility());

        activity.findViewById(R.id.agreement).performClick();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.term_of_service),
                ((TextView) terms.findViewById(R.id.title_tv)).getText().toString());
        terms.findViewById(R.id.positive_bt).performClick();
        assertFalse(terms.isShowing());

        activity.findViewById(R.id.user_guide).performClick();
        Intent guide = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(guide.getBooleanExtra("com.miladex.EXTRA_SHOW_GUIDE", false));
    }

    @Test
    public void versionTextLoadsTheLicencesOffTheUiThread() throws InterruptedException {
        activity.findViewById(R.id.version_tv).performClick();

        Dialog dialog = null;
        for (int i = 0; i < 500 && dialog == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.app_name) + " v" + VApplication.getVersionName(),
                ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());

        dialog.findViewById(R.id.fullline_bt).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Uri.parse(activity.getString(R.string.trackview_url_en)),
                Shadows.shadowOf(activity).getNextStartedActivity().getData());
    }
}
