package com.miladex.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A gap of spacing pixels between the rows of a list (LinearLayout.VERTICAL) or its columns
 * (LinearLayout.HORIZONTAL); none before the first item.
 */
public class ListSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int spacing;

    public ListSpacingItemDecoration(int orientation, int spacing) {
        this.orientation = orientation;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || position == 0) {
            return;
        }
        if (orientation == LinearLayout.VERTICAL) {
            outRect.top = spacing;
        } else {
            outRect.left = spacing;
        }
    }
}
