package com.miladex.billing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.BindView;
import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.miladex.ads.AdManager;
import com.miladex.util.IntentHelper;
import com.miladex.util.ViewUtils;

/**
 * Inflates the unlock layout into itself and offers two ways to unlock: a purchase button and a
 * rewarded-ad button.
 */
public class UnlockOptionsView  extends FrameLayout {

    @BindView(R.id.buy_btn) Button _buyBt;
    @BindView(R.id.reward_btn) Button _rewardBt;
    View.OnClickListener extraListener;

    public UnlockOptionsView(Context context) {
        this(context, null);
    }

    public UnlockOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The layout is attached to this view, so inject() must run after it to find buy_btn and
        // reward_btn among the children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_reward_container, this, true);
        UnlockOptionsView$$ViewInjector.inject(this, this);
    }

    public void setBuyBtnVis(boolean v) {
        ViewUtils.setVisible(_buyBt, v);
    }

    @OnClick(R.id.buy_btn)
    public void onBuyClicked() {
        // The optional extra listener always runs after the action and receives this whole view,
        // not the tapped button.
        IntentHelper.startUpgrade(getContext(), 0);
        if(extraListener != null)
            extraListener.onClick(this);
    }

    @OnClick(R.id.reward_btn)
    public void onWatchRewardClicked() {
        AdManager.getInstance().showRewardedAd();
        if(extraListener != null)
            extraListener.onClick(this);
    }

    public void setExtraListener(View.OnClickListener listener) {
        extraListener = listener;
    }


}
