/*
 * Builds a contact form inside a scroll view. Inflation binds a set of category radio buttons and
 * three detail panels, then fills each panel's container with checkable rows taken from fixed
 * string-resource arrays. Clicking a category hides every panel and shows only that category's own
 * panel. The FAQ and manual buttons open a URL chosen by build region. getSelectedDetails later
 * reads the checked category and rows back into a short tag string, so the rows must stay in label
 * order.
 */
package com.miladex.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.miladex.base.DeviceConfig;
import com.miladex.base.VApplication;
import com.miladex.main.settings.CheckedBoxTextRow;
import com.miladex.util.Navigator;
import com.miladex.util.ViewUtils;

public class ContactUsView extends ScrollView {
    @BindView(R.id.subscription) RadioButton _subscription;
    @BindView(R.id.issue) RadioButton _issue;
    @BindView(R.id.how_to) RadioButton _howTo;
    @BindView(R.id.suggestions) RadioButton _suggestions;
    @BindView(R.id.others) RadioButton _others;
    /**
     * Each panel pairs an outer layout, whose visibility is toggled, with an inner container that
     * receives the rows.
     */
    @BindView(R.id.subscription_issues) LinearLayout _subscriptionDetails;
    @BindView(R.id.subscription_issues_container) LinearLayout _subscriptionDetailsContainer;
    @BindView(R.id.login_issues) LinearLayout _issueDetails;
    @BindView(R.id.login_issues_container) LinearLayout _issueDetailsContainer;
    @BindView(R.id.how_to_details) LinearLayout _howToDetails;
    @BindView(R.id.how_to_details_container) LinearLayout _howToDetailsContainer;

    /**
     * Titles for the issue rows. Index i here, in issueSubtitles and in the container's child list
     * all refer to the same row, and i + 1 becomes the number in that row's tag.
     */
    private int[] issueLabels = new int[]{
            R.string.issue_login,
            R.string.issue_connectivity,
            R.string.issue_recording,
            R.string.issue_detection,
            R.string.issue_autostart,
            R.string.issue_other
    };
    private int[] subscriptionLabels = new int[]{
            R.string.issue_payment,
            R.string.issue_change_subscriptions,
            R.string.issue_compare_plan,
            R.string.issue_refund
    };

    /**
     * Zero marks a row with no subtitle. The array must be at least as long as issueLabels, or
     * addIssueRows throws ArrayIndexOutOfBoundsException.
     */
    private int[] issueSubtitles = new int[] {
            R.string.issue_login_example,
            R.string.issue_connectivity_example,
            0,
            0,
            0,
            0,
    };

    private int[] howToLabels = new int[]{
            R.string.howto_general,
            R.string.howto_notif,
            R.string.howto_recording,
            R.string.howto_find_phone
    };
    /**
     * Only the first how-to row has a subtitle; zero entries are skipped when rows are built.
     */
    private int[] howToSubtitles = new int[]{
            R.string.howto_general_example,
            0,
            0,
            0
    };

    private boolean[] detailDefaults = new boolean[]{true, true, true, false};

    public ContactUsView(Context context) {
        this(context, null);
    }

    public ContactUsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so each instance inflates and fills its rows exactly
     * once.
     */
    public ContactUsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Inflation must come before bind, because ButterKnife looks up the bound ids among the
        // inflated children. The row builders then need the bound containers to be non-null.
        inflate(getContext(), R.layout.dialog_contact, this);
        ButterKnife.bind(this);
        addSubscriptionRows();
        addIssueRows();
        addHowToRows();
    }

    public void addSubscriptionRows() {
        for (int i = 0; i < subscriptionLabels.length; i++) {
            CheckedBoxTextRow row = new CheckedBoxTextRow(getContext());
            // The height is converted from 60 dp, and the float result is truncated to an int.
            row.setMinHeight((int) DeviceConfig.dpToPx(60.0F));
            row.setVerticalPadding(0);
            row.setSmallTitle(true);
            row.setTitle(subscriptionLabels[i]);
            row.setDividerVis(false);
            _subscriptionDetailsContainer.addView(row);
        }
    }

    public void addIssueRows() {
        for (int i = 0; i < issueLabels.length; i++) {
            CheckedBoxTextRow row = new CheckedBoxTextRow(getContext());
            row.setMinHeight((int) DeviceConfig.dpToPx(60.0F));
            row.setVerticalPadding(0);
            row.setSmallTitle(true);
            row.setTitle(issueLabels[i]);
            if (issueSubtitles[i] != 0) {
                row.setSubtitle(issueSubtitles[i]);
            }
            row.setDividerVis(false);
            _issueDetailsContainer.addView(row);
        }
    }

    public void addHowToRows() {
        for (int i = 0; i < howToLabels.length; i++) {
            CheckedBoxTextRow row = new CheckedBoxTextRow(getContext());
            row.setMinHeight((int) DeviceConfig.dpToPx(60.0F));
            row.setVerticalPadding(0);
            row.setSmallTitle(true);
            row.setTitle(howToLabels[i]);
            if (howToSubtitles[i] != 0) {
                row.setSubtitle(howToSubtitles[i]);
            }
            // Link handling is enabled only on the first how-to row, which is also the only how-to
            // row given a subtitle.
            if (i == 0) row.enableSubtitleLinks();
            row.setDividerVis(false);
            _howToDetailsContainer.addView(row);
        }
    }

    private void hideDetails() {
        ViewUtils.setVisible(_issueDetails, false);
        ViewUtils.setVisible(_howToDetails, false);
        ViewUtils.setVisible(_subscriptionDetails, false);
    }

    @OnClick({R.id.subscription, R.id.issue, R.id.how_to, R.id.others, R.id.suggestions})
    void onRadioButtonClicked(View view) {
        int i = view.getId();
        // All three panels are hidden first, so suggestions and others, which have no case below,
        // leave no panel visible.
        hideDetails();
        switch (i) {
            case R.id.subscription:
                ViewUtils.setVisible(_subscriptionDetails, true);
                break;
            case R.id.issue:
                ViewUtils.setVisible(_issueDetails, true);
                break;
            case R.id.how_to:
                ViewUtils.setVisible(_howToDetails, true);
                break;
        }
    }

    @OnClick(R.id.online_faq)
    void onFaqClicked(View view) {
        // Picks one of two URL string resources by build region, then resolves the id to text
        // through the application's resources before opening it.
        int url = DeviceConfig.isChinaBuild() ? R.string.china_trackview_faq_url : R.string.trackview_faq_url;
        Navigator.openUrl(getContext(), VApplication.getAppResources().getString(url));
    }

    @OnClick(R.id.online_manual)
    void onManualClicked(View view) {
        int url = DeviceConfig.isChinaBuild() ? R.string.china_trackview_mannual_url : R.string.trackview_mannual_url;
        Navigator.openUrl(getContext(), VApplication.getAppResources().getString(url));
    }

    /**
     * Only the first checked category counts, tested in the order issue, how-to, suggestions,
     * subscription; if none is checked the result is "lDl ". For issue, how-to and subscription,
     * each checked row adds a space-terminated tag with its 1-based index. For example, checking
     * the second and fifth issue rows gives "lA2l lA5l ". When no row is checked, the bare
     * category tag is used.
     */
    public String getSelectedDetails() {
        StringBuilder sb = new StringBuilder();
        if (_issue.isChecked()) {
            boolean hint = false;
            int i = 0;
            for (; i < issueLabels.length; i++) {
                // Assumes child i of the container is the row that addIssueRows added for label i.
                // Any other kind of child at that index would fail the cast.
                if (((CheckedBoxTextRow)_issueDetailsContainer.getChildAt(i)).isChecked()) {
                    sb.append("lA" + (i + 1) + "l ");
                    hint = true;
                }
            }
            if (!hint) {
                sb.append("lAl ");
            }
        } else if (_howTo.isChecked()) {
            boolean hint = false;
            int i = 0;
            for (; i < howToLabels.length; i++) {
                if (((CheckedBoxTextRow)_howToDetailsContainer.getChildAt(i)).isChecked()) {
                    sb.append("lB" + (i + 1) + "l ");
                    hint = true;
                }
            }
            if (!hint) {
                sb.append("lBl ");
            }
        } else if (_suggestions.isChecked()) {
            sb.append("lCl ");
        } else if (_subscription.isChecked()) {
            boolean hint = false;
            int i = 0;
            for (; i < subscriptionLabels.length; i++) {
                if (((CheckedBoxTextRow)_subscriptionDetailsContainer.getChildAt(i)).isChecked()) {
                    sb.append("lE" + (i + 1) + "l ");
                    hint = true;
                }
            }
            if (!hint) {
                sb.append("lEl ");
            }
        } else {
            sb.append("lDl ");
        }
        return sb.toString();
    }

    /**
     * True only for the issue and subscription categories. How-to, suggestions and others return
     * false even when rows are checked.
     */
    public boolean hasDetailsSelected() {
        return _issue.isChecked() || _subscription.isChecked();
    }
}
