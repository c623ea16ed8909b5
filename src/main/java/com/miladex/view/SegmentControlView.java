package com.miladex.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.miladex.util.FragmentUtils;
import com.miladex.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of segments (icon and title), each owning one fragment. The first segment added is the
 * selected one; its fragment is placed by the host. Tapping another segment tells the listener,
 * then puts that segment's fragment into R.id.fragment_container, sliding left when moving to a
 * later segment and right when moving back. Each segment can carry a badge dot.
 */
public class SegmentControlView extends LinearLayout {

    public interface SelectionChangeListener {
        void onSelectionChanged(int oldSelection, int newSelection);
    }

    private static class Segment {
        Fragment fragment;
        int iconRes;
        int selectedIconRes;
        ImageView iconView;
        TextView titleView;
        View badgeView;
    }

    private final List<Segment> segments = new ArrayList<>();
    private int selection = 0;
    private SelectionChangeListener selectionChangeListener;

    public SegmentControlView(Context context) {
        this(context, null);
    }

    public SegmentControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addSegment(String title, int iconRes, int selectedIconRes, Fragment fragment) {
        final int index = segments.size();
        Segment segment = new Segment();
        segment.fragment = fragment;
        segment.iconRes = iconRes;
        segment.selectedIconRes = selectedIconRes;

        Context context = getContext();
        int padding = ViewUtils.dpToPx(context, 8);
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(HORIZONTAL);
        item.setGravity(Gravity.CENTER);
        item.setPadding(padding, padding, padding, padding);
        item.setFocusable(true);

        segment.iconView = new ImageView(context);
        item.addView(segment.iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        segment.titleView = new TextView(context);
        segment.titleView.setText(title);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = padding / 2;
        item.addView(segment.titleView, titleParams);

        // A small dot right of the title, hidden until showBadge.
        int dot = ViewUtils.dpToPx(context, 8);
        GradientDrawable dotShape = new GradientDrawable();
        dotShape.setShape(GradientDrawable.OVAL);
        dotShape.setColor(getResources().getColor(R.color.pink));
        segment.badgeView = new View(context);
        segment.badgeView.setBackgroundDrawable(dotShape);
        segment.badgeView.setVisibility(GONE);
        LayoutParams badgeParams = new LayoutParams(dot, dot);
        badgeParams.leftMargin = padding / 2;
        badgeParams.gravity = Gravity.TOP;
        item.addView(segment.badgeView, badgeParams);

        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(index);
            }
        });

        segments.add(segment);
        addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        updateSegmentViews();
    }

    public void setSelectionChangeListener(SelectionChangeListener listener) {
        selectionChangeListener = listener;
    }

    /**
     * The fragment of the segment at index, or null when there is none.
     */
    public Fragment getFragment(int index) {
        return index >= 0 && index < segments.size() ? segments.get(index).fragment : null;
    }

    public Fragment getCurrentFragment() {
        return getFragment(selection);
    }

    public void showBadge(int index) {
        setBadgeVisible(index, true);
    }

    public void hideBadge(int index) {
        setBadgeVisible(index, false);
    }

    private void setBadgeVisible(int index, boolean visible) {
        if (index >= 0 && index < segments.size()) {
            ViewUtils.setVisible(segments.get(index).badgeView, visible);
        }
    }

    /**
     * Selecting the current segment again changes nothing.
     */
    private void select(int index) {
        if (index == selection || index < 0 || index >= segments.size()) {
            return;
        }
        int oldSelection = selection;
        selection = index;
        updateSegmentViews();
        if (selectionChangeListener != null) {
            selectionChangeListener.onSelectionChanged(oldSelection, index);
        }
        FragmentActivity activity = findActivity();
        Fragment fragment = segments.get(index).fragment;
        if (activity != null && fragment != null) {
            if (index > oldSelection) {
                FragmentUtils.replaceFragmentSlideLeft(activity, fragment);
            } else {
                FragmentUtils.replaceFragmentSlideRight(activity, fragment);
            }
        }
    }

    private void updateSegmentViews() {
        for (int i = 0; i < segments.size(); i++) {
            Segment segment = segments.get(i);
            boolean selected = i == selection;
            segment.iconView.setImageResource(selected ? segment.selectedIconRes : segment.iconRes);
            segment.titleView.setTextColor(getResources().getColor(selected ? R.color.primary : R.color.text_light));
            ((View) segment.iconView.getParent()).setSelected(selected);
        }
    }

    private FragmentActivity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
