package com.miladex.main.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.miladex.base.AppPrefs;
import com.miladex.base.ResolutionSettings;
import com.miladex.event.EventBusHelper;
import com.miladex.main.MainTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

/**
 * The settings tab (hosted by no screen of the app yet, so by a plain activity here) and the
 * settings tips page.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    public static class Host extends AppCompatActivity {
        SettingsFragment tab = new SettingsFragment();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        }
    }

    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        MainTestSupport.signIn();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void aSwitchOfTheSettingsTabIsSavedAndAChosenResolutionShown() {
        SettingsFragment tab = Robolectric.buildActivity(Host.class).setup().get().tab;
        CompoundButton vp9 = (CompoundButton) tab._vp9Cb.findViewById(R.id.checkbox);
        tab.switchListener.onCheckedChanged(vp9, true);
        CompoundButton dualVideo = (CompoundButton) tab._dualVideoCb.findViewById(R.id.checkbox);
        tab.switchListener.onCheckedChanged(dualVideo, true);
        assertTrue(AppPrefs.isVp9Enabled());
        assertTrue(AppPrefs.isDualVideo());
        assertFalse(AppPrefs.isDualVoice());

        ResolutionSettings.setResolutionOption(0, true);
        EventBusHelper.post(new ResolutionSettings.ResolutionChanged(true));
        ShadowLooper.idleMainLooper();
        TextView subtitle = (TextView) tab._sendResolutionCb.findViewById(R.id.subtitle_tv);
        assertTrue(subtitle.getText().toString().endsWith(ResolutionSettings.getResolutionLabel(true)));
    }

    @Test
    public void theTipsPageIsAskedForInTheUsersLanguage() {
        assertEquals("'en'", language(Locale.US));
        assertEquals("'zh-rTW'", language(Locale.TAIWAN));
        assertEquals("'zh'", language(Locale.CHINA));
    }

    private static String language(Locale locale) {
        Locale.setDefault(locale);
        SettingTipsActivity tips = Robolectric.buildActivity(SettingTipsActivity.class).setup().get();
        WebView web = tips._webview;
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://appsite.example/settings.html");
        String url = shadowOf(web).getLastLoadedUrl();
        // javascript:browserRedirect('model', 'sdk', 'locale', 'brand');
        return url.split(", ")[2];
    }
}
