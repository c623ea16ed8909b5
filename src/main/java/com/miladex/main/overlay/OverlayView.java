/*
 * Guide overlay that pages through three illustrated items in a ViewPager, with a row of dots,
 * previous/next arrows and a close button. initView inflates the layout, binds views, builds the
 * pages and dots and wires the buttons. It also reads the first image's pixel size so a layout
 * listener can size the pager to that aspect ratio at the view's width. The page change listener
 * keeps the selected dot and arrow visibility in step with the current page. Closing hides the
 * view, notifies OverlayController and posts HideOverlayEvent, and the third page's demo text can
 * take an outside click listener.
 */
package com.miladex.main.overlay;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.BindView;

import cn.trackview.findphone.R;

import com.miladex.base.LocaleUtils;
import com.miladex.event.EventBus;
import com.miladex.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class OverlayView extends FrameLayout {
    @BindView(R.id.pager)
    ViewPager _pager;
    @BindView(R.id.close_bt)
    FrameLayout _closeBt;

    @BindView(R.id.prev_bt)
    ImageView _prevBt;
    @BindView(R.id.next_bt)
    ImageView _nextBt;

    @BindView(R.id.guide_dots)
    LinearLayout _dotsLayout;

    private int pagerHeight;
    private int imageWidth;
    private int imageHeight;
    private int[] itemImages = new int[] {
            R.drawable.overlay_item_1,
            R.drawable.overlay_item_2,
            R.drawable.overlay_item_3,
    };
    /**
     * The second title is chosen by locale once, when the instance's fields are initialized before
     * initView runs.
     */
    private int[] itemTitles = new int[] {
            R.string.login_overlay_1,
            LocaleUtils.isChinese() ? R.string.login_overlay_2_cn : R.string.login_overlay_2,
            R.string.login_overlay_3,
    };

    private List<View> itemViews;
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // 底部切换点
            for (int i = 0; i < _dotsLayout.getChildCount(); i++) {
                if (i == position) {
                    ( _dotsLayout.getChildAt(i)).setSelected(true);
                } else {
                    ( _dotsLayout.getChildAt(i)).setSelected(false);
                }
            }
            // switch Prev/Next button
            boolean isLast = (position == itemViews.size() - 1);
            // With three pages, position 0 hides only Prev, 1 shows both, and 2 hides only Next.
            ViewUtils.setVisible(_prevBt, (position != 0));
            ViewUtils.setVisible(_nextBt, (!isLast));
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private OnClickListener nextClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            showNext();
        }
    };

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_guide_overlay, this);
        // Views must be injected before setupPager and bindButtons, which use _pager and the
        // buttons, and setupPager must run before addDots because it fills itemViews.
        OverlayView$$ViewInjector.inject(this, this);

        setupPager();
        addDots(itemViews.size());
        bindButtons();

        // 根据图片宽高比计算pager高度
        measureImage();

        // The pager opens on page 0 without a page-change callback, so Prev is hidden here to
        // match.
        ViewUtils.setVisible(_prevBt, false);

        _pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass but resizes only while pagerHeight is 0. For example,
                // a 600x400 image at width 1080 gives 400*1080/600 = 720. Multiplying before
                // dividing keeps integer precision, and a zero width leaves pagerHeight 0 so the
                // next pass retries.
                if (pagerHeight == 0) {
                    pagerHeight = imageHeight * getWidth() / imageWidth;
                    FrameLayout.LayoutParams pagerParams = new FrameLayout.LayoutParams(getWidth(), pagerHeight);
                    _pager.setLayoutParams(pagerParams);
                }
            }
        });
    }

    private void setupPager() {
        itemViews = new ArrayList<>();
        for (int i = 0; i < itemImages.length; i++) {
            View view = createItemView(i);
            // Tapping any page advances; on the last page showNext leaves it in place.
            view.setOnClickListener(nextClickListener);
            itemViews.add(view);

            // Only the last page asks the OverlayView's parent not to intercept the gesture.
            // Returning false still lets the page handle the touch, so its click listener keeps
            // working.
            if (i == itemImages.length - 1) {
                // 最后一个页面的触摸事件
                view.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // 禁止父视图截获最后一个view touch事件
                        getParent().requestDisallowInterceptTouchEvent(true);
                        return false;
                    }
                });
            }
        }
        _pager.setAdapter(new GuidePagerAdapter(itemViews));
        _pager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * 根据页数动态添加页数标记点
     */
    private void addDots(int dotsCount) {
        // 页数标记点
        for (int i = 0; i < dotsCount; i++) {
            View view = inflate(getContext(), R.layout.view_overlay_dot, null);
            _dotsLayout.addView(view);
        }
        // Marks the first dot to match the pager's initial page, which needs at least one dot to
        // exist.
        _dotsLayout.getChildAt(0).setSelected(true);
    }

    /**
     * 测量图片大小
     */
    private void measureImage() {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the bounds, so outWidth and outHeight are filled without loading the
        // bitmap; the first image's size stands for every page.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(this.getResources(), R.drawable.overlay_item_1, options);

        imageWidth = options.outWidth;
        imageHeight = options.outHeight;
    }

    private View createItemView(int position) {
        View view = inflate(getContext(), R.layout.view_overlay_item, null);

        ImageView img = (ImageView)view.findViewById(R.id.overlay_img);
        ImageView lightIcon = (ImageView)view.findViewById(R.id.ic_light);
        ImageView smileIcon = (ImageView)view.findViewById(R.id.ic_smile);
        // Each call overwrites the demoText field, so after setupPager it refers to the last
        // page's text, which is the one made visible for position 2.
        demoText = (TextView)view.findViewById(R.id.overlay_demo_tv);
        // Wraps the text from the layout in underline markup so it reads as a link.
        demoText.setText(Html.fromHtml("<u>" + demoText.getText() + "</u>"));

        if (position == 0) {
            ViewUtils.setVisible(lightIcon, true);
        }
        if (position == 2) {
            ViewUtils.setVisible(smileIcon, true);
            ViewUtils.setVisible(demoText, true);
        }

        img.setImageDrawable(getResources().getDrawable(itemImages[position]));
        TextView titleTv = (TextView)view.findViewById(R.id.title);
        titleTv.setText(itemTitles[position]);

        return view;
    }

    private TextView demoText;
    /**
     * 绑定按钮事件
     */
    private void bindButtons() {
        _prevBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrevious();
            }
        });
        _nextBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showNext();
            }
        });

        _closeBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                // hide runs first, so OverlayController.onOverlayClosed is called before
                // HideOverlayEvent is posted.
                EventBus.post(new OverlayController.HideOverlayEvent());
            }
        });
    }

    /**
     * 查看前一个页面
     */
    private void showPrevious() {
        int currentItem = _pager.getCurrentItem();
        if (currentItem != 0) {
            _pager.setCurrentItem(currentItem - 1, true);
        }
    }

    /**
     * 查看后一个页面
     */
    private void showNext() {
        int currentItem = _pager.getCurrentItem();
        // Stops at the last index, so a click there does nothing; showPrevious likewise stops at
        // 0.
        if (currentItem < itemViews.size() - 1) {
            _pager.setCurrentItem(currentItem + 1, true);
        }
    }

    /**
     * 隐藏当前视图
     */
    public void hide() {
        ViewUtils.setVisible(this, false);
        OverlayController.onOverlayClosed();
    }

    public void scrollToEnd(boolean animate) {
        // Jumps straight to the last page, which is index 2 with three items.
        _pager.setCurrentItem(itemViews.size() - 1, animate);
    }

    public void setDemoVideoListener(OnClickListener listener) {
        // Targets the demo text on the third page, which is set during construction.
        demoText.setOnClickListener(listener);
    }

    /**
     * Serves the prebuilt page views. Each view is its own key, added on instantiateItem and
     * removed on destroyItem, and a null list gives a count of 0.
     */
    class GuidePagerAdapter extends PagerAdapter {
        private List<View> views;

        public GuidePagerAdapter(List<View> views) {
            super();
            this.views = views;
        }

        @Override
        public int getCount() {
            return views == null ? 0 : views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object obj) {
            container.removeView(views.get(position));
        }
    }
}
