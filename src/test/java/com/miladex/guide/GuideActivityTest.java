package com.miladex.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import cn.trackview.findphone.R;

import com.miladex.base.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void firstRunGuideEntryOpensTheMainScreenAndMarksTheGuideShown() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = guide.findViewById(R.id.guide_pager);
        LinearLayout dots = guide.findViewById(R.id.guide_dots);
        View entry = guide.findViewById(R.id.guide_entry_bt);
        // Three image pages and the blank last page; one dot per image page.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());

        assertEquals(View.GONE, entry.getVisibility());

        // The last image page swaps the dots for the entry button.
        pager.setCurrentItem(2, false);
        assertEquals(View.VISIBLE, entry.getVisibility());
        assertEquals(View.GONE, dots.getVisibility());

        entry.performClick();
        Intent next = Shadows.shadowOf(guide).getNextStartedActivity();
        assertEquals("com.miladex.main.MainActivity", next.getComponent().getClassName());
        assertFalse(Session.isFirstRun());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void reopenedGuideAdvancesOnTapAndOnlyClosesAtTheBlankPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class)
                .putExtra("com.miladex.EXTRA_SHOW_GUIDE", true);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = guide.findViewById(R.id.guide_pager);

        pager.getChildAt(0).performClick();
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(2, false);
        assertEquals(View.GONE, guide.findViewById(R.id.guide_entry_bt).getVisibility());
        assertFalse(guide.isFinishing());

        pager.setCurrentItem(3, false);
        assertTrue(guide.isFinishing());
        assertNull(Shadows.shadowOf(guide).getNextStartedActivity());
        assertTrue(Session.isFirstRun());
    }
}
