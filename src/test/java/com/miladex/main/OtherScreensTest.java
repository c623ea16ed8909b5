package com.miladex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.ListView;

import cn.trackview.findphone.R;

import com.miladex.base.AppSettings;
import com.miladex.main.log.LogFragment;
import com.miladex.main.overlay.DemoVideoActivity;
import com.miladex.model.DbOpenHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The screens of the main area that the app does not reach (the log tab, the demo video) and the
 * QR scanner.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LogFragment()).commitNow();
        }
    }

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainTestSupport.signIn();
    }

    @Test
    public void theLogTabListsTheStoredLinesAndClearsThem() {
        SQLiteDatabase db = DbOpenHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.delete("LOG", null, null);
        for (String line : new String[]{"started", "logged in"}) {
            ContentValues values = new ContentValues();
            values.put("TEXT", line);
            db.insert("LOG", null, values);
        }
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) host.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());

        host.findViewById(R.id.clear_bt).performClick();
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void theDemoVideoStaysInItsPage() {
        DemoVideoActivity demo = Robolectric.buildActivity(DemoVideoActivity.class).setup().get();
        WebView web = (WebView) demo.findViewById(R.id.webview);
        assertEquals(AppSettings.demoVideoUrl, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "intent://open-app"));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://app-site.example/video"));
    }

    @Test
    public void theScannerClosesWithItsButton() {
        TVCaptureActivity scanner = Robolectric.buildActivity(TVCaptureActivity.class).setup().get();
        assertEquals(android.view.View.VISIBLE, scanner._scannerView.getVisibility());
        scanner.findViewById(R.id.bt_close).performClick();
        assertTrue(scanner.isFinishing());
    }
}
