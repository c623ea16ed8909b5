/*
 * A clickable row that inflates its own layout into itself and keeps references to the icon,
 * arrow, text, divider and badge children it finds there. Callers set text and icon after
 * construction, and the margin setters take dp values and convert them to pixels.
 */
package com.miladex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.miladex.util.ViewUtils;

public class AboutItem extends FrameLayout {
    private ImageView iconView;
    private ImageView arrowView;
    private TextView descView;
    private View dividerView;
    private BadgeView badgeView;

    public AboutItem(Context context) {
        this(context, null);
    }

    public AboutItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AboutItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    protected void initViews() {
        setBackgroundResource(R.drawable.ab_selectable_background);
        // The layout is attached to this FrameLayout, so the findViewById calls below search the
        // inflated children.
        inflate(getContext(), R.layout.view_about_item, this);
        iconView = (ImageView) findViewById(R.id.icon);
        arrowView = (ImageView) findViewById(R.id.arrow);
        descView = (TextView) findViewById(R.id.desc);
        dividerView = findViewById(R.id.divider);
        badgeView = (BadgeView) findViewById(R.id.badge_view);
    }

    public void setText(String str) {
        descView.setText(str);
    }

    public void setText(int strRes) {
        descView.setText(strRes);
    }

    public void setIcon(int imgRes) {
        iconView.setImageResource(imgRes);
    }

    public void setTextAndIcon(int strRes, int imgRes) {
        setText(strRes);
        setIcon(imgRes);
    }

    public void setIconMarginLeft(int dpMargin) {
        // Edits the icon's existing layout params in place; for example, 16 dp becomes 32 px at
        // density 2. The icon's parent must supply margin-capable params, or the cast fails.
        ViewGroup.MarginLayoutParams params = (MarginLayoutParams) iconView.getLayoutParams();
        params.leftMargin = ViewUtils.dpToPx(getContext(), dpMargin);
    }

    public void setArrowMarginRight(int dpMargin) {
        ViewGroup.MarginLayoutParams params = (MarginLayoutParams) arrowView.getLayoutParams();
        params.rightMargin = ViewUtils.dpToPx(getContext(), dpMargin);
    }
}
