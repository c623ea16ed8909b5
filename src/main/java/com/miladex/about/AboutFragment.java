/*
 * Builds the about screen: a version line that opens a licenses dialog, links to the terms of
 * service and privacy policy, and, on China builds only, a check-for-updates row that shows a
 * badge when an update is required. ButterKnife binds the views in onViewCreated before
 * onViewReady fills them. onResume asks the hosting AboutActivity to set the toolbar title, so the
 * fragment must sit in that activity. License entries are queried through RemoteCommand and shown
 * as HTML under fixed licence text.
 */
package com.miladex.about;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.trackview.findphone.R;

import com.miladex.base.AppPrefs;
import com.miladex.base.BaseFragment;
import com.miladex.base.DeviceConfig;
import com.miladex.base.RemoteCommand;
import com.miladex.base.VApplication;
import com.miladex.base.VersionUpdater;
import com.miladex.base.VieApplication;
import com.miladex.main.settings.RateShareDialog;
import com.miladex.analytics.Analytics;
import com.miladex.ui.notify.MessageDialog;
import com.miladex.util.DialogFactory;
import com.miladex.util.Navigator;
import com.miladex.util.ViewUtils;
import com.miladex.view.MeListItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class AboutFragment extends BaseFragment {
    /**
     * Base URL shared by the terms and privacy links; each click appends a path from string
     * resources to it. Read once, when the class loads.
     */
    private static final String trackviewUrl = VApplication.getStringRes(R.string.trackview_url_en);

    @BindView(R.id.logo)
    View _logo;

    @BindView(R.id.version_tv)
    TextView _versionTv;

    @BindView(R.id.terms_of_service)
    MeListItem _termsOfSericeView;

    @BindView(R.id.privacy_poilcy)
    MeListItem _pricacyView;

    @BindView(R.id.check_updates)
    MeListItem _checkUpdatesView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, which runs before the view is created.
        layoutResId = R.layout.fragment_about;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come before onViewReady, which uses every bound field; without it they
        // stay null.
        ButterKnife.bind(this, view);
        onViewReady();
    }

    /**
     * The cast throws ClassCastException if this fragment is hosted by any activity other than
     * AboutActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((AboutActivity)getActivity()).setToolbarTitle(R.string.about);
    }

    @Override
    protected void onViewReady() {
        // The text is the version label, a space and the version name; agent-China devices also
        // get a hyphen and the placeholder appended.
        String text = VApplication.getStringRes(R.string.version) + " " + VApplication.getVersionName();
        if (DeviceConfig.isAgentChina()) {
            text += "-" +  AppPrefs.getEmptyPlaceholder();
        }

        SpannableString spanString = new SpannableString(text);
        // The underline spans the full text, from index 0 to its length.
        spanString.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        _versionTv.setText(spanString);
        _versionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLicensesDialog();

            }
        });

        _termsOfSericeView.setIcon(R.drawable.ic_tos);
        _termsOfSericeView.setText(R.string.term_of_service);

        _termsOfSericeView.setDividerMargin(24);
        _termsOfSericeView.showDivider();

        _pricacyView.setIcon(R.drawable.ic_tos);
        _pricacyView.setText(R.string.privacy);

        // Outside China builds the update row is hidden and privacy gets no divider; in China
        // builds privacy gets the same 24 divider as terms, and the update row is filled in.
        if (! DeviceConfig.isChinaBuild()) {
            ViewUtils.setVisible(_checkUpdatesView, false);
        } else {
            _pricacyView.setDividerMargin(24);
            _pricacyView.showDivider();

            _checkUpdatesView.setIcon(R.drawable.ic_check_updates);
            _checkUpdatesView.setText(R.string.me_check_for_updates);

            // The badge is only added here, never removed, so it reflects the updater state when
            // the view was built.
            if (VersionUpdater.getInstance().isUpdateRequired()) {
                _checkUpdatesView.showBadge();
            }
        }
    }

    @OnClick(R.id.terms_of_service)
    void serviceClicked() {
        String url = trackviewUrl + VApplication.getStringRes(R.string.tos_url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Navigator.startActivitySafely(getActivity(), intent);
    }

    @OnClick(R.id.privacy_poilcy)
    void policyClicked() {
        String url = trackviewUrl + VApplication.getStringRes(R.string.privacy_url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Navigator.startActivitySafely(getActivity(), intent);
    }

    @OnClick(R.id.check_updates)
    void checkUpdatesClicked() {
        // Uses the updater's current answer: a required update opens its dialog, anything else
        // only shows a toast; no new check starts here.
        if (VersionUpdater.getInstance().isUpdateRequired()) {
            VersionUpdater.getInstance().showUpdateDialog(getActivity());
        } else {
            VieApplication.showToast(R.string.already_latest_version);
        }
    }

    private View.OnClickListener termsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showTermsDialog();
        }
    };

    private View.OnClickListener rateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Analytics.trackEvent("BT_RATE", true);
            RateShareDialog.showLikeDialog(getActivity());
        }
    };

    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    private void showTermsDialog() {
        MessageDialog messageDialog = DialogFactory.createCancelableDialog(getContext());
        messageDialog.setTitle(R.string.term_of_service);
        messageDialog.setMessage(R.string.term_of_service_full, ViewUtils.dpToPx(getContext(), 360));
        messageDialog.setPositiveButton(R.string.ok, null);
        messageDialog.show();
    }

    private String fetchLicenses() {
        String licenseMsg = "";

        JSONArray res = null;
        String licensesJson = RemoteCommand.query("{\"type\":\"GetLicense\"}");
        // Any failure, such as null or unparseable JSON or a missing key, ends the loop silently;
        // paragraphs built before it are kept, and an empty string is returned if none were.
        try {
            res = new JSONArray(licensesJson);
            for (int i = 0; i < res.length(); i ++) {
                JSONObject license = res.getJSONObject(i);
                licenseMsg += String.format("<p>%s<br>%s<br>%s</p>",
                        license.getString("name"),
                        license.getString("copyright"),
                        license.getString("license"));
            }
        } catch (Throwable e) {
        }

        return licenseMsg;
    }

    private void showLicensesDialog() {
        MessageDialog licensesDialog = DialogFactory.createCancelableDialog(getContext());

        // The fixed licence text comes first, then the fetched paragraphs; Html.fromHtml turns the
        // combined markup into styled text.
        String message = VApplication.getStringRes(R.string.licences_full) + fetchLicenses();
        String version = VApplication.getVersionName();
        licensesDialog.setTitle(VApplication.getStringRes(R.string.app_name) + " v" + version);
        licensesDialog.setMessage(Html.fromHtml(message));
        licensesDialog.setPositiveButton(R.string.ok, null);

        // Learn more opens the homepage first and then dismisses the dialog.
        licensesDialog.setNeutralButton(R.string.learn_more, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Navigator.openHomepage(getActivity());
                dialogInterface.dismiss();
            }
        });
        licensesDialog.show();
    }
}
