/*
 * Places a popup with a pointer arrow next to an anchor view and chooses its animation.
 * computePosition runs layoutArrow first, which sets anchorCenterX, popupX, popupY and the
 * effective direction; updateArrows and applyAnimation then read those fields. DIRECTION_DOWN puts
 * the popup above the anchor with the down arrow shown, and DIRECTION_UP puts it below with the up
 * arrow. Either one flips when the popup would cross the vertical margin. Content is wrapped in a
 * frame that holds both arrows before BasePopup sees it.
 */
package com.miladex.ui.popup;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.trackview.findphone.R;

import com.miladex.base.VieApplication;
import com.miladex.util.ViewUtils;

public class ArrowPopup extends BasePopup {

    // Preferred direction
    private int preferredDirection;

    /**
     * Direction used for the last layout. It differs from preferredDirection after a flip and is
     * CENTER when no anchor was given.
     */
    protected int direction;

    // Left and top margin
    private int edgeMargin = 0;
    /**
     * edgeMargin and verticalMargin are 0 here, so the clamping lets the popup reach the screen
     * edges.
     */
    private int verticalMargin = 0;

    // Offset
    private int offsetX = 0;
    private int gapAbove = 0;
    /**
     * Extra y shift added in computePosition: gapBelow (12dp) for DIRECTION_DOWN, gapAbove (0) for
     * DIRECTION_UP, and nothing for CENTER.
     */
    private int gapBelow = ViewUtils.dpToPx(VieApplication.getAppContext(), 12);

    /**
     * Both stay -1 until layoutArrow runs.
     */
    protected int popupX = -1;       // Popup view left
    protected int popupY = -1;       // Popup view top

    protected int anchorCenterX;     // Anchor view center X
    protected ImageView downArrow;
    protected ImageView upArrow;

    public static final int DIRECTION_DOWN = 0;    // Down
    public static final int DIRECTION_UP = 1;    // Up

    public static final int ANIMATION_TYPE_LEFT = 1;
    public static final int ANIMATION_TYPE_RIGHT = 2;
    public static final int ANIMATION_TYPE_CENTER = 3;
    public static final int ANIMATION_TYPE_AUTO = 4;    // 自适应

    protected int animationType = ANIMATION_TYPE_AUTO;

    public ArrowPopup(Context context, int direction) {
        super(context);
        preferredDirection = direction;
        this.direction = preferredDirection;
    }

    public void setPreferredDirection(int direction) {
        this.preferredDirection = direction;
    }

    @Override
    protected Point computePosition(View anchor) {
        // layoutArrow must run first, because the next two calls read the direction, popupX and
        // anchorCenterX that it sets.
        layoutArrow(anchor);
        updateArrows();
        applyAnimation(screenSize.x, anchorCenterX);
        Point point = new Point();
        // Example: a popup placed above the anchor at popupY 400 with DIRECTION_DOWN returns y =
        // 400 plus 12dp in pixels. offsetX shifts x the same way in every direction.
        int popupOffsetY = direction == DIRECTION_DOWN ? gapBelow : direction == DIRECTION_UP ? gapAbove : 0;
        point.set(popupX + offsetX, popupOffsetY + popupY);
        return point;
    }

    private void layoutArrow(View anchor) {
        if (anchor != null) {
            int[] num = new int[2];
            anchor.getLocationOnScreen(num);
            anchorCenterX = num[0] + anchor.getWidth() / 2; // 居中按钮中心点

            // Left-half anchor: centre the popup on it, unless its left edge would land at or
            // inside edgeMargin, in which case pin it there. Screen 1080, content 600, centre 200:
            // 200 − 300 = −100 is not > 0, so popupX = 0.
            if (anchorCenterX < screenSize.x / 2) { // popupX设为居中按钮按钮中心点或排列左边缘
                if (anchorCenterX - contentWidth / 2 > edgeMargin) {
                    popupX = anchorCenterX - contentWidth / 2;
                } else {
                    popupX = edgeMargin;
                }
            } else {
                // Right-half anchor: the same rule mirrored on the right edge. Centre 900: 900 +
                // 300 = 1200 is not < 1080, so popupX = 1080 − 600 = 480.
                if (anchorCenterX + contentWidth / 2 < screenSize.x - edgeMargin) {
                    popupX = anchorCenterX - contentWidth / 2;
                } else {
                    popupX = screenSize.x - edgeMargin - contentWidth;
                }
            }

            // Reset from the preference on each layout so that an earlier flip does not carry
            // over.
            direction = preferredDirection;
            switch (preferredDirection) {
                case DIRECTION_DOWN:
                    // The popup's bottom rests on the anchor's top. If its top would fall above
                    // verticalMargin, it moves under the anchor, and that flipped position is used
                    // as is.
                    popupY = num[1] - contentHeight;
                    if (popupY < verticalMargin) {
                        popupY = num[1] + anchor.getHeight();
                        direction = DIRECTION_UP;   // Down -> Up
                    }
                    break;
                case DIRECTION_UP:
                    // UP places the popup below the anchor. The popup bottom is checked against
                    // the bottom limit before it flips above.
                    popupY = num[1] + anchor.getHeight();
                    if (popupY + contentHeight > screenSize.y - verticalMargin) {
                        popupY = num[1] - contentHeight;
                        direction = DIRECTION_DOWN; // Up -> Down
                    }
                    break;
                case DIRECTION_CENTER:
                    // CENTER lines the popup top up with the anchor top, and computePosition adds
                    // no gap.
                    popupY = num[1];
                    break;
            }
        } else {
            // No anchor: centre on screen with both arrows hidden. anchorCenterX keeps its
            // previous value, which applyAnimation still reads.
            popupX = (screenSize.x - contentWidth) / 2;
            popupY = (screenSize.y - contentHeight) / 2;
            direction = DIRECTION_CENTER;
        }
    }

    /**
     * Popups above the anchor (DIRECTION_DOWN) get PopUpMenu styles, all others PopDownMenu. AUTO
     * picks by where offset (anchor centre minus half the up arrow width) falls: first quarter of
     * the width is left, up to three quarters is centre, beyond that is right. Width 1080, centre
     * 900, arrow 40: offset 880 ≥ 810, so right.
     */
    private void applyAnimation(int width, int offset) {
        if (upArrow != null) {
            offset -= upArrow.getMeasuredWidth() / 2;
        }
        boolean up = direction == DIRECTION_DOWN;
        switch (animationType) {
            case ANIMATION_TYPE_LEFT:
                popupWindow.setAnimationStyle(up ? R.style.TV_Animation_PopUpMenu_Left : R.style.TV_Animation_PopDownMenu_Left);
                break;
            case ANIMATION_TYPE_RIGHT:
                popupWindow.setAnimationStyle(up ? R.style.TV_Animation_PopUpMenu_Right : R.style.TV_Animation_PopDownMenu_Right);
                break;
            case ANIMATION_TYPE_CENTER:
                popupWindow.setAnimationStyle(up ? R.style.TV_Animation_PopUpMenu_Center : R.style.TV_Animation_PopDownMenu_Center);
                break;
            case ANIMATION_TYPE_AUTO:
                if (offset <= width / 4) {
                    popupWindow.setAnimationStyle(up ? R.style.TV_Animation_PopUpMenu_Left : R.style.TV_Animation_PopDownMenu_Left);
                } else if (offset > width / 4 && offset < width / 4 * 3) {
                    popupWindow.setAnimationStyle(up ? R.style.TV_Animation_PopUpMenu_Center : R.style.TV_Animation_PopDownMenu_Center);
                } else {
                    popupWindow.setAnimationStyle(up ? R.style.TV_Animation_PopUpMenu_Right : R.style.TV_Animation_PopDownMenu_Right);
                }
                break;
        }
    }


    private void updateArrows() {
        View arrow = null;
        switch (direction) {
            case DIRECTION_DOWN:
                setArrowVisible(downArrow, true);
                setArrowVisible(upArrow, false);
                arrow = downArrow;
                break;
            case DIRECTION_UP:
                setArrowVisible(upArrow, true);
                setArrowVisible(downArrow, false);
                arrow = upArrow;
                break;
            case DIRECTION_CENTER:
                setArrowVisible(downArrow, false);
                setArrowVisible(upArrow, false);
                arrow = null;
                break;
            default:
                break;
        }
        // Puts the arrow under the anchor centre, measured from the popup's left edge. Both arrows
        // use the up arrow's width. Centre 200, popupX 0, width 40 gives a margin of 180. The
        // params object is changed in place.
        if (arrow != null) {
            int arrowWidth = upArrow.getMeasuredWidth();
            ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();
            param.leftMargin = anchorCenterX - popupX - arrowWidth / 2;   // Move arrow
        }
    }

    public void setAnimationType(int type) {
        animationType = type;
    }

    @Override
    public void setContentView(View contentView) {
        FrameLayout root = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_popup, null, false);
        downArrow = (ImageView) root.findViewById(R.id.arrow_down);
        upArrow = (ImageView) root.findViewById(R.id.arrow_up);
        FrameLayout box = (FrameLayout) root.findViewById(R.id.box);
        box.addView(contentView);
        super.setContentView(root);
    }

    /**
     * INVISIBLE keeps the hidden arrow's space, so the measured contentHeight stays valid
     * whichever arrow shows.
     */
    private void setArrowVisible(View arrow, boolean visible) {
        if (arrow != null) arrow.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public static final int DIRECTION_CENTER = 2;    // Center


    public ViewGroup.LayoutParams createLayoutParams(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }
}
