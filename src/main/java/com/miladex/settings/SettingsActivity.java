/*
 * Shows the about screen: items for terms, user guide, rating and version, an underlined version
 * label, and an action bar whose subtitle is the signed-in user. In custom builds the terms item
 * and the version label get no click handler and the logo is hidden. Other builds open a terms
 * dialog from the item and a licenses dialog from the label. The licenses text is built in the
 * background from a bundled string plus the Google Play services license notice, then shown as
 * HTML with a learn-more button.
 */
package com.miladex.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import cn.trackview.findphone.R;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.miladex.analytics.Analytics;
import com.miladex.base.VApplication;
import com.miladex.base.BaseActivity;
import com.miladex.base.Region;
import com.miladex.base.Session;
import com.miladex.main.config.RateShareDialog;
import com.miladex.main.devices.Device;
import com.miladex.ui.notify.NotifyDialog;
import com.miladex.util.BackgroundTask;
import com.miladex.util.DialogFactory;
import com.miladex.util.IntentHelper;
import com.miladex.util.ViewUtils;
import com.miladex.view.AboutItem;

public class SettingsActivity extends BaseActivity {
    
    protected AboutItem userAgreementItem;
    protected AboutItem userGuideItem;
    protected AboutItem rateUsItem;
    protected AboutItem checkVersionItem;
    protected View logoView;
    protected TextView versionText;
    /**
     * Only its name is used here; it is set from the Session user and shown as the subtitle.
     */
    private Device device = new Device();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // initViews runs after setContentView so its lookups find the layout's views; the action
        // bar is set up after that.
        initViews();
        setupActionBar();
    }
    
    @Override
    protected void initViews() {
        userAgreementItem = (AboutItem)findViewById(R.id.agreement);
        if (!Region.isCustomBuild()) {
            userAgreementItem.setTextAndIcon(R.string.term_of_service, R.drawable.ic_agreement);
            userAgreementItem.setOnClickListener(termsClickListener);
        } else {
            userAgreementItem.setTextAndIcon(R.string.term_of_service, R.drawable.ic_agreement);
            logoView = (View)findViewById(R.id.logo);
            ViewUtils.setVisibility(logoView, View.INVISIBLE);
        }

        userGuideItem = (AboutItem)findViewById(R.id.user_guide);
        userGuideItem.setTextAndIcon(R.string.user_guide, R.drawable.ic_user_guide);
        userGuideItem.setOnClickListener(guideClickListener);
        // Each item's divider is made visible, including the version item's, though that item
        // itself stays hidden.
        ViewUtils.setVisible(userGuideItem.findViewById(R.id.divider), true);

        rateUsItem = (AboutItem)findViewById(R.id.rate_us);
        rateUsItem.setTextAndIcon(R.string.rate_us, R.drawable.ic_rate_us);
        rateUsItem.setOnClickListener(rateClickListener);
        ViewUtils.setVisible(rateUsItem.findViewById(R.id.divider), true);

        checkVersionItem = (AboutItem)findViewById(R.id.check_version);
        // The version item is hidden but still gets its text, icon and click listener.
        ViewUtils.setVisible(checkVersionItem, false);
        checkVersionItem.setTextAndIcon(R.string.version, R.drawable.ic_check_version);
        checkVersionItem.setOnClickListener(versionClickListener);
        ViewUtils.setVisible(checkVersionItem.findViewById(R.id.divider), true);

        // The label is the localized version word, a space and the version name; for a version
        // name of '2.1' it reads 'Version 2.1'.
        String versionStr = VApplication.getStringRes(R.string.version) + " " + VApplication.getVersionName();
        // underline Version text
        SpannableString str = new SpannableString(versionStr);
        // The span runs from 0 to the text's length, so the whole label is underlined.
        str.setSpan(new UnderlineSpan(), 0, versionStr.length(), 0);
        versionText = (TextView)findViewById(R.id.version_tv);
        versionText.setText(str);
        // click version text to show licenses
        if (!Region.isCustomBuild()) {
            versionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLicenses();
                }
            });
        }
    }

    private void setupActionBar() {
        initActionBar();
        actionBar.setTitle(R.string.about);
        // The Session user is stored on device.name and then shown as the subtitle under the fixed
        // about title.
        device.name = Session.getUser();
        actionBar.setSubtitle(device.name);
        actionBar.show();
    }

    private View.OnClickListener termsClickListener = new View.OnClickListener() {
        @Override        
        public void onClick(View v) {
            showTermsDialog();
        }
    };

    private View.OnClickListener guideClickListener = new View.OnClickListener() {
        @Override        
        public void onClick(View v) {            
            IntentHelper.openUserGuide(SettingsActivity.this, true);
        }
    };
    
    private View.OnClickListener rateClickListener = new View.OnClickListener() {
        @Override        
        public void onClick(View v) {
            // The rate flag is set in analytics before the rate dialog opens.
            Analytics.setFlag("BT_RATE", true);
            RateShareDialog.showRateDialog(SettingsActivity.this);
        }
    };

    private View.OnClickListener versionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    private void showTermsDialog() {
        NotifyDialog dialog = DialogFactory.createNotifyDialog(this);
        dialog.setTitle(R.string.term_of_service);
        // Passes the full terms text together with 360dp converted to pixels for this screen.
        dialog.setMessage(R.string.term_of_service_full, ViewUtils.dpToPx(this, 360));
        dialog.setPositiveButton(R.string.ok, null);
        dialog.show();
    }

    private void showLicenses() {
        BackgroundTask.execute(new BackgroundTask.Task() {

            String licenses;

            @Override
            public void runInBackground() {
                licenses = VApplication.getStringRes(R.string.licences_full);
                // A null notice leaves the bundled text as it is; otherwise the notice is appended
                // directly, with no separator.
                String appendLicenses = GooglePlayServicesUtil.getOpenSourceSoftwareLicenseInfo(SettingsActivity.this);
                if (appendLicenses != null) {
                    licenses += appendLicenses;
                }
            }

            @Override
            public void onComplete() {
                showLicenseDialog(licenses);
            }
        });
    }

    private void showLicenseDialog(String licenses) {
        NotifyDialog dialog = DialogFactory.createNotifyDialog(this);
        String version = VApplication.getVersionName();
        // The title is the app name, ' v' and the version name, such as 'v2.1' after the name.
        dialog.setTitle(VApplication.getStringRes(R.string.app_name) + " v" + version);
        // The licenses text is parsed as HTML, so its markup shows as formatting.
        dialog.setMessage(Html.fromHtml(licenses));
        dialog.setPositiveButton(R.string.ok, null);
        // Learn more opens an outside page and then dismisses the dialog; OK has no listener.
        dialog.setNeutralButton(R.string.learn_more, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                IntentHelper.openLearnMore(SettingsActivity.this);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    
}
