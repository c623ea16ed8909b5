package com.miladex.ui.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ArrowPopupTest {
    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    private View anchorAt(int top) {
        View anchor = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(40, 20);
        params.topMargin = top;
        params.leftMargin = 10;
        root.addView(anchor, params);
        ShadowLooper.idleMainLooper();
        return anchor;
    }

    private ArrowPopup popup(int direction) {
        ArrowPopup popup = new ArrowPopup(activity, direction);
        TextView content = new TextView(activity);
        content.setText("Popup text");
        popup.setContentView(content);
        return popup;
    }

    @Test
    public void showsAboveTheAnchorWithTheDownArrow() {
        View anchor = anchorAt(300);
        ArrowPopup popup = popup(ArrowPopup.DIRECTION_DOWN);

        popup.show(anchor);

        assertTrue(popup.isShowing());
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        assertEquals(ArrowPopup.DIRECTION_DOWN, popup.direction);
        assertEquals(location[1] - popup.contentHeight, popup.popupY);
        assertEquals(View.VISIBLE, popup.downArrow.getVisibility());
        assertEquals(View.INVISIBLE, popup.upArrow.getVisibility());
        // Centred on the anchor while that keeps it on the screen.
        assertEquals(location[0] + anchor.getWidth() / 2 - popup.contentWidth / 2, popup.popupX);
    }

    @Test
    public void flipsBelowWhenThereIsNoRoomAboveAndCentresWithoutAnchor() {
        View anchor = anchorAt(0);
        ArrowPopup popup = popup(ArrowPopup.DIRECTION_DOWN);

        popup.show(anchor);

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        assertEquals(ArrowPopup.DIRECTION_UP, popup.direction);
        assertEquals(location[1] + anchor.getHeight(), popup.popupY);
        assertEquals(View.VISIBLE, popup.upArrow.getVisibility());
        assertEquals(View.INVISIBLE, popup.downArrow.getVisibility());

        Point centred = popup.computePosition(null);
        assertEquals(ArrowPopup.DIRECTION_CENTER, popup.direction);
        assertEquals((popup.screenSize.x - popup.contentWidth) / 2, centred.x);
        assertEquals((popup.screenSize.y - popup.contentHeight) / 2, centred.y);
    }
}
