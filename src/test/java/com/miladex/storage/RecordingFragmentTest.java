package com.miladex.storage;

import static com.miladex.storage.RecordingTestSupport.row;
import static com.miladex.storage.RecordingTestSupport.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.trackview.findphone.R;

import com.miladex.base.AppPrefs;
import com.miladex.event.EventBusHelper;
import com.miladex.event.ShowRecordingBadgeEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The recordings tab, in a plain host activity until the main screen hosts it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingFragmentTest {

    public static class Host extends AppCompatActivity {
        RecordingFragment tab = new RecordingFragment();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        }
    }

    private ActivityController<Host> controller;

    @Before
    public void setUp() {
        RecordingTestSupport.freshVideoFolder();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    private static View segment(Host host, int index) {
        return ((ViewGroup) host.findViewById(R.id.segment_control)).getChildAt(index);
    }

    /** The badge dot is the last view of a segment. */
    private static View badge(Host host, int index) {
        ViewGroup segment = (ViewGroup) segment(host, index);
        return segment.getChildAt(segment.getChildCount() - 1);
    }

    private static Fragment shown(Host host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void switchingSegmentsShowsTheOtherListAndEndsSelection() throws Exception {
        video("Cam", "2024-05-01-10-00-00", 60);
        AppPrefs.markFirstTlr();
        controller = Robolectric.buildActivity(Host.class).setup();
        ShadowLooper.idleMainLooper();
        Host host = controller.get();

        assertTrue(shown(host) instanceof RecordingListFragment);
        assertEquals(View.VISIBLE, badge(host, 1).getVisibility());
        assertEquals(View.GONE, badge(host, 0).getVisibility());
        RecordingListFragment videos = (RecordingListFragment) shown(host);
        row((RecyclerView) videos.getView().findViewById(R.id.list), 0).performLongClick();
        assertTrue(host.tab.isInSelectionMode());

        segment(host, 1).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(videos.isSelectionMode());
        assertTrue(shown(host) instanceof FolderListFragment);
        assertTrue(AppPrefs.isRecordingSubTourClicked());
        assertEquals(View.GONE, badge(host, 1).getVisibility());

        segment(host, 0).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(host) instanceof RecordingListFragment);
        EventBusHelper.post(new ShowRecordingBadgeEvent());
        assertEquals(View.VISIBLE, badge(host, 1).getVisibility());
    }
}
