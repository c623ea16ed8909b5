/*
 * Lists five unsubscribe reasons as checkable rows and reacts to three buttons. Unsubscribe
 * requires at least one checked reason, and otherwise shows a toast asking for one. With a
 * selection, it sends the plan level and the checked indexes to Analytics, asks PurchaseManager to
 * show the current plan and closes the activity. Keep plan logs the plan level and closes the
 * activity, and contact opens the feedback mailer.
 */
package com.miladex.billing;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.miladex.analytics.Analytics;
import com.miladex.base.BaseFragment;
import com.miladex.base.DeviceConfig;
import com.miladex.base.FeedbackMailer;
import com.miladex.base.VApplication;
import com.miladex.main.settings.CheckedBoxTextRow;

public class UnsubscribeFragment extends BaseFragment {
  private static int[] reasonResIds =
      { R.string.unsubscribe_reason_1, R.string.unsubscribe_reason_2, R.string.unsubscribe_reason_3, R.string.unsubscribe_reason_4, R.string.unsubscribe_reason_5 };
  public static int selectedReasonIndex = -1;
  /**
   * With five reason ids this is 4.
   */
  public static int lastReasonIndex = reasonResIds.length - 1;

  @BindView(R.id.reasons_container) LinearLayout _container;
  @BindView(R.id.unsub_btn) Button _unsubButton;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    layoutResId = R.layout.fragment_unsubscribe;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding must come before populateReasons, which reads _container.
    ButterKnife.bind(this, view);
    populateReasons();
  }

  public void populateReasons() {
    // Clearing first keeps one row per reason if this runs again. getSelectedReasons relies on
    // child i being the row for reasonResIds[i].
    _container.removeAllViews();
    for (int i = 0; i < reasonResIds.length; i++) {
      CheckedBoxTextRow row = new CheckedBoxTextRow(getActivity());
      row.setMinHeight((int)DeviceConfig.dpToPx(44.0F));
      row.setVerticalPadding(0);
      row.setSmallTitle(true);
      row.setTitle(reasonResIds[i]);
      row.setDividerVis(false);
      _container.addView(row);
    }
  }

  @OnClick(R.id.unsub_btn)
  public void onUnsubClicked() {
    String reasons = getSelectedReasons();
    if (org.apache.commons.lang3.StringUtils.isEmpty(reasons)) {
      VApplication.showShortToast(R.string.select_reason);
    } else {
      Analytics.trackEventWithCodeOnly("BT_UNSUBSCRIBE", PurchaseManager.getInstance().getPlanLevel());
      Analytics.trackEventWithParam("UNSUBSCRIBE_REASON", reasons);
      PurchaseManager.getInstance().showCurrentPlan(getActivity());
      getActivity().finish();
    }
  }

  @OnClick(R.id.keep_plan_btn)
  public void onKeepPlanClicked() {
    Analytics.trackEventWithCodeOnly("BT_KEEP_PLAN", PurchaseManager.getInstance().getPlanLevel());
    getActivity().finish();
  }

  @OnClick(R.id.contact_btn)
  public void onContactClicked() {
    FeedbackMailer.openContactUs(getActivity());
  }

  // Concatenates the indexes of all checked reason rows.
  public String getSelectedReasons() {
    // For example, rows 0 and 3 checked give "03", and no checked rows give the empty string that
    // onUnsubClicked rejects. Each index stays one digit while there are at most ten reasons.
    String reasons = "";
    for (int i = 0; i < reasonResIds.length; i++) {
      if (((CheckedBoxTextRow)_container.getChildAt(i)).isChecked()) {
        reasons += i;
      }
    }
    return reasons;
  }
}
