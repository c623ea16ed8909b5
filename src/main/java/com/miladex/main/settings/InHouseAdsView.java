/*
 * A promo banner whose text and link come from VersionUpdater. refresh hides the view unless
 * VersionUpdater.getInstance().isShown() is true; otherwise it copies the title, detail, button
 * text and link from adsManager. The action button then opens that link. Nothing is filled in
 * until refresh is called.
 */
package com.miladex.main.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.miladex.base.VersionUpdater;
import com.miladex.util.Navigator;

import org.apache.commons.lang3.StringUtils;

public class InHouseAdsView extends FrameLayout {

    @BindView(R.id.ads_title)
    TextView _title;

    @BindView(R.id.ads_detail)
    TextView _detail;

    @BindView(R.id.ads_action_bt)
    Button _actionBt;

    /**
     * Null until refresh runs while the banner is shown; it keeps the last link even after a later
     * refresh hides the view.
     */
    String linkUrl;

    /**
     * Captured at construction. refresh reads content through this reference but checks isShown
     * through a fresh getInstance call.
     */
    VersionUpdater adsManager = VersionUpdater.getInstance();

    public InHouseAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupViews();
    }

    public InHouseAdsView(Context context) {
        this(context, null);
    }

    private void setupViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_inhouse_ads, this, true);

        ButterKnife.bind(this);
    }

    public void refresh() {
        if (!VersionUpdater.getInstance().isShown()) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);

            _title.setText(adsManager.getAdsTitle());
            _detail.setText(adsManager.getAdsText());
            _actionBt.setText(adsManager.getAdsButtonText());
            linkUrl = adsManager.getAdsLink();
        }
    }

    @OnClick(R.id.ads_action_bt)
    void onButtonClicked(View view) {
        // isEmpty is true for null as well as "", so a tap before any link has been loaded does
        // nothing.
        if (!StringUtils.isEmpty(linkUrl)) {
            Navigator.openUrl(getContext(), linkUrl);
        }
    }
}
