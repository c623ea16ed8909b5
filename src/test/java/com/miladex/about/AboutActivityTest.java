package com.miladex.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import cn.trackview.findphone.R;

import com.miladex.base.VApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private AboutActivity activity;

    @Before
    public void setUp() {
        // ButterKnife's click debouncer is static: a click left by another test can still hold it off.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showsTheVersionAndOpensTheTermsAndPrivacyPages() {
        assertEquals(activity.getString(R.string.about), activity.getSupportActionBar().getTitle().toString());

        TextView version = activity.findViewById(R.id.version_tv);
        // The manifest's versionName.
        String expected = activity.getString(R.string.version) + " 1.0";
        assertEquals(expected, version.getText().toString());
        Spanned text = (Spanned) version.getText();
        assertEquals(1, text.getSpans(0, text.length(), UnderlineSpan.class).length);
        // The update check belongs to the China edition only.
        assertEquals(View.GONE, activity.findViewById(R.id.check_updates).getVisibility());

        activity.findViewById(R.id.terms_of_service).performClick();
        Intent terms = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(Uri.parse("https://app-site.example/tos"), terms.getData());

        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.privacy_poilcy).performClick();
        assertEquals(Uri.parse("https://app-site.example/privacy"), Shadows.shadowOf(activity).getNextStartedActivity().getData());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void versionOpensTheLicencesWhoseLearnMoreOpensTheHomepage() {
        activity.findViewById(R.id.version_tv).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(R.id.title_tv);
        assertEquals(activity.getString(R.string.app_name) + " v" + VApplication.getVersionName(),
                title.getText().toString());

        dialog.findViewById(R.id.fullline_bt).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Uri.parse(activity.getString(R.string.trackview_url_en)),
                Shadows.shadowOf(activity).getNextStartedActivity().getData());
    }
}
