package com.miladex.guide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.miladex.base.BaseActivity;
import com.miladex.base.Session;
import com.miladex.util.IntentHelper;
import com.miladex.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Onboarding pager. It holds one page per guide image plus a blank last page, and reaching that
 * blank page ends the guide.
 */
public class GuideActivity extends BaseActivity {

    private List<View> pages;
    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private Button entryButton;
    private boolean showGuide = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // True means the guide was reopened, so the blank page only closes it. False means first
        // run, so the guide opens the main screen and records that it was shown.
        showGuide = getIntent().getBooleanExtra("com.miladex.EXTRA_SHOW_GUIDE", false);

        ViewUtils.setFullScreen(this, true);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);

        viewPager = (ViewPager) findViewById(R.id.guide_pager);
        // pages must be built before the adapter and the dots, because both read it.
        buildPages();
        viewPager.setAdapter(new GuidePagerAdapter(pages));
        viewPager.setOnPageChangeListener(pageChangeListener);

        dotsLayout = (LinearLayout) findViewById(R.id.guide_dots);
        // There is one dot per image page and none for the blank page. Three images give four
        // pages and three dots.
        addDots(pages.size() - 1);

        entryButton = (Button)  findViewById(R.id.guide_entry_bt);
        entryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishGuide();
            }
        });


    }


    private void buildPages() {
        pages = new ArrayList<>();
        viewPager.setAdapter(new GuidePagerAdapter(pages));

        int[] images = getGuideImages();
        String[] desc = getResources().getStringArray(R.array.guide_desc_arr);
        View v;

        // Page 0 shows desc[0] with desc[1] below it. Page i > 0 shows desc[i + 1]. guide_desc_arr
        // therefore needs images.length + 1 entries, for example four for three images.
        for (int i = 0; i < images.length; i ++) {
            if(i == 0)
                v = createGuideItem(images[i], desc[i],
                        desc[i + 1], 0, 24);
            else
                v = createGuideItem(images[i], desc[i + 1],
                        null, 30, 30);

            v.setOnClickListener(nextClickListener);
            pages.add(v);
        }

        // This blank page carries no click listener. It exists only so that swiping onto it ends
        // the guide.
        pages.add(createLastPage());

    }



    /**
     * size must be at least 1, because the first dot is selected without a check.
     */
    private void addDots(int size) {
        for (int i = 0; i < size; i ++) {
            View dotView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_guide_dot, null);
            dotsLayout.addView(dotView);
        }
        dotsLayout.getChildAt(0).setSelected(true);
    }


    /**
     *
     * @param imgResId
     * @param descText 描述
     * @param subDesc   补充描述
     * @param descViewOffsetY 描述的Y偏移
     * @param fontSizeDips
     * @return
     */
    private View createGuideItem(final int imgResId, final String descText, final String subDesc, int descViewOffsetY, int fontSizeDips) {
        View itemView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_guide_item, null);
        final ImageView imgView = (ImageView) itemView.findViewById(R.id.guide_img);
        imgView.setImageDrawable(getResources().getDrawable(imgResId));
        // 创建倒影
        final ImageView mirrorImgView = (ImageView) itemView.findViewById(R.id.guide_img_mirror);
        // Decoding and flipping allocates two full bitmaps. On OutOfMemoryError the page is still
        // shown, just without a reflection.
        try {
            mirrorImgView.setImageDrawable(createMirroredImage(imgResId));
        }catch (OutOfMemoryError e) {
            // no more memory - do not add mirrored image
            mirrorImgView.setImageDrawable(null);
        }
        mirrorImgView.setAlpha(0.15f);

        // Real sizes are known only after layout. The listener removes itself, so the adjustment
        // runs once per page.
        imgView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 移除该监听者
                ViewUtils.removeOnGlobalLayoutListener(imgView, this);
                Point p = getFitSize(imgView);
                int renderImageH = p.y;
                // 图片View实际的大小
                int viewImageH = imgView.getHeight();

                //调整倒影的高度
                mirrorImgView.getLayoutParams().height = viewImageH;

                // 防止镜像出现空白
                if (viewImageH - renderImageH > 0) {
                    // 调整底部的padding
                    imgView.setPadding(imgView.getPaddingLeft(),
                            imgView.getPaddingTop(),
                            imgView.getPaddingRight(),
                            imgView.getPaddingBottom() - (viewImageH - renderImageH));

                    // 调整上面的padding
                    mirrorImgView.setPadding(mirrorImgView.getPaddingLeft(),
                            imgView.getPaddingTop() - (viewImageH - renderImageH),
                            mirrorImgView.getPaddingRight(),
                            mirrorImgView.getPaddingBottom());
                }
            }
        });


        TextView descView = (TextView) itemView.findViewById(R.id.guide_text);
        descView.setTranslationY(descView.getY() + descViewOffsetY);
        descView.setTextSize(fontSizeDips);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontSizeDips);
        descView.setText(descText);

        if(subDesc != null) {
            TextView descSubView = (TextView) itemView.findViewById(R.id.guide_text_sub);
            descSubView.setVisibility(View.VISIBLE);
            descSubView.setText(subDesc);
            descSubView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,fontSizeDips);
        }
        return itemView;
    }

    // 创建倒影图片
    private BitmapDrawable createMirroredImage(int imgResId){
        Matrix matrix = new Matrix();
        matrix.preScale(1.0f,-1.0f);
        Bitmap img = BitmapFactory.decodeResource(getResources(), imgResId);
        img = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, false);
        img.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        return new BitmapDrawable(img);
    }

    private View createLastPage() {
        View lastView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_guide_item, null);
        return lastView;
    }

    /**
     * 返回引导图资源
     * @return
     */
    private int[] getGuideImages(){
        // Adding an image here also requires one more entry in guide_desc_arr.
        return new int[]{
                R.drawable.bg_guide_page_1,
                R.drawable.bg_guide_page_2,
                R.drawable.bg_guide_page_3,
        };
    }

    /**
     * Tapping an image page advances one page, but never past the last index.
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = viewPager.getCurrentItem();
            if (index < pages.size() - 1) {
                viewPager.setCurrentItem(index + 1, true);
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // On the blank page no dot matches the position, so none stays selected.
            for (int i = 0; i < dotsLayout.getChildCount(); i++) {
                if(position == i) {
                    dotsLayout.getChildAt(i).setSelected(true);
                }else {
                    dotsLayout.getChildAt(i).setSelected(false);
                }
            }

            if(showGuide) {
                if (position == pages.size() - 1) {
                    finish();
                }
            } else {
                // The entry button replaces the dots on the last image page and on the blank page.
                if (position == pages.size() - 2 || position == pages.size() - 1) {
                    entryButton.setVisibility(View.VISIBLE);
                    dotsLayout.setVisibility(View.GONE);
                } else {
                    entryButton.setVisibility(View.GONE);
                    dotsLayout.setVisibility(View.VISIBLE);
                }


                if (position == pages.size() - 1) {
                    finishGuide();
                }
            }


        }

        /**
         *
         * @param position 当前动画所在的页数
         * @param positionOffset 当前页的偏移比例（0 到 1）
         * @param positionOffsetPixels 当前页偏移的像素值
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // 入口按钮在最后两页之间淡入淡出
            if(!showGuide) {
                // With four pages, position 1 fades the button in toward page 2, with alpha equal
                // to the offset. Position 2 fades both the button and page 2 out toward the blank
                // page: an offset of 0.25 gives alpha 0.75. The button is only enabled once it
                // rests on page 2.
                if (position < pages.size() - 3) {
                    dotsLayout.setVisibility(View.VISIBLE);
                } else if (position == pages.size() - 3) {
                    if (positionOffset > 0) {
                        entryButton.setVisibility(View.VISIBLE);
                        entryButton.setAlpha(positionOffset);
                        entryButton.setEnabled(false);
                        dotsLayout.setVisibility(View.GONE);
                    } else {
                        dotsLayout.setVisibility(View.VISIBLE);
                    }
                } else if (position == pages.size() - 2) {
                    if (positionOffset > 0) {
                        entryButton.setAlpha(1f - positionOffset);
                        entryButton.setEnabled(false);
                        pages.get(pages.size() - 2).setAlpha(1f - positionOffset);
                    } else {
                        entryButton.setAlpha(1f);
                        entryButton.setEnabled(true);
                        pages.get(pages.size() - 2).setAlpha(1f);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * The main screen is started before this activity finishes. The guide is also marked shown, so
     * it counts as completed.
     */
    private void finishGuide() {
        IntentHelper.startMain(this);
        Session.markGuideShown();
        finish();
    }

    // ImageView 中图片实际填充的大小
    private Point getFitSize(ImageView im) {
        int viewHeight = im.getHeight();
        int viewWidth = im.getWidth();
        int imageHeight = im.getDrawable().getIntrinsicHeight();
        int imageWidth = im.getDrawable().getIntrinsicWidth();
        // 视图和原图片的比例
        int defiviewH = viewHeight * imageWidth;
        int definViewY = viewWidth * imageHeight;
        int realWidth;
        int realHeight;
        // 1 视图高有空白
        if (defiviewH <= definViewY) {
            realWidth = viewHeight * imageWidth / imageHeight;
            realHeight = viewHeight;
        } else { // 2 视图宽有空白
            realWidth = viewWidth;
            realHeight = viewWidth * imageHeight / imageWidth;
        }

        return new Point(realWidth, realHeight);
    }

    /**
     * Serves the prebuilt page views. Each view is added to the container when shown and removed
     * when destroyed, because a view can only have one parent.
     */
    class GuidePagerAdapter extends PagerAdapter {

        private List<View> views;

        public GuidePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views == null ? 0 : views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself, so an identity check is enough.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }
    }
}
