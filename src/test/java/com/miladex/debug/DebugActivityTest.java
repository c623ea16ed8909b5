package com.miladex.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.miladex.base.AppPrefs;
import com.miladex.base.VieApplication;
import com.miladex.model.MessageDelay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {
    private DebugActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        AppPrefs.setLastUsername("debug_user");
        activity = Robolectric.buildActivity(DebugActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        list = activity.findViewById(R.id.recyclerView);
    }

    private void click(String label) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            DebugAdapter.DebugItemHolder holder = (DebugAdapter.DebugItemHolder) list.findViewHolderForAdapterPosition(i);
            if (holder != null && label.contentEquals(holder.label.getText())) {
                holder.label.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    @Test
    public void listsTheActionsAndManagesTheDelayedMessages() {
        assertEquals("Debug", activity.getSupportActionBar().getTitle().toString());
        assertEquals(11, list.getAdapter().getItemCount());

        click("Clear MessageDelay");
        click("Add Data to MessageDelay DB");
        click("Show Data Size of MessageDelay DB");
        assertEquals("Message Delay data Size:30", ShadowToast.getTextOfLatestToast());

        long dayAgo = System.currentTimeMillis() - 24 * 60 * 60 * 1000L;
        click("Remove MessageDelay timeout data");
        List<MessageDelay> kept = VieApplication.database.getMessageDelay("debug_user");
        assertTrue(kept.size() < 30);
        for (MessageDelay delay : kept) {
            assertTrue(delay.getTime() >= dayAgo - 1000);
        }

        click("Clear MessageDelay");
        click("Show Data Size of MessageDelay DB");
        assertEquals("Message Delay data Size:0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceInfoShowsTheScreenFacts() {
        click("Device Info");

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(shown instanceof DeviceInfoFragment);
        String info = ((TextView) shown.getView().findViewById(R.id.info_tv)).getText().toString();
        assertTrue(info, info.contains("Screen resolution: "));
        assertTrue(info, info.contains("Last received video resolution: "));
    }
}
