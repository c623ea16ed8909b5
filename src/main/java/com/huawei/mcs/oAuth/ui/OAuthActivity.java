/*
 * Runs an OAuth login page in a WebView and reports the outcome to a static listener that
 * newIntent stores, so the activity should be started with the Intent that newIntent builds. init
 * builds the authorization URL from the app ID, redirect URL and state extras, and initWebView
 * clears that URL's cookies and loads it. OAuthWebViewClient watches the navigation. A page that
 * starts at the redirect URL has its code passed to onSuccess or onFail before the activity
 * closes. A load error on any other URL is passed to onFail with its code and description, and the
 * activity closes. The last two visited URLs are tracked so that one page sequence opens a
 * register prompt, while other error pages open an error dialog.
 */
package com.huawei.mcs.oAuth.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.trackview.findphone.R;

import com.huawei.mcs.oAuth.util.NetworkUtil;
import com.huawei.mcs.oAuth.util.OAuthLoginUtil;
import com.huawei.tep.utils.StringUtil;
import com.miladex.base.VFragmentActivity;
import com.miladex.base.FeedbackMailer;
import com.miladex.ui.notify.MessageDialog;
import com.miladex.util.DialogFactory;
import com.miladex.util.Logger2;

public class OAuthActivity extends VFragmentActivity {

	private static final String TAG = "OAuthDialog";
	
	
	private static final String KEY_APPID = "appID";
	private static final String KEY_REDIRECTURL = "redirectURL";
	private static final String KEY_STATE = "state";

	private static final String CMPASSPORT_URL = "cmpassport.com/r";
	private static final String OATUH_LOGIN_URL = "portal/oauth/login.jsp";
	private static final String OATUH_ERROT_URL = "portal/oauth/error.jsp";
	private String mRedirectURL;
	/**
	 * Static, so it is shared by every instance, and each newIntent call replaces it. Every use
	 * checks it for null first.
	 */
	private static OAuthDialogListener mListener; 

	private ProgressBar mProgressBar;
	private WebView mWebView;
	private Context mContext;
	private String mAuthUrl;
	/**
	 * The last and second-to-last URLs that passed through the plain-navigation branch of
	 * shouldOverrideUrlLoading.
	 */
	private String mLastUrl;
	private String mBeforeLastUrl;
	private MessageDialog mDialog;
	/**
	 * Set while the register prompt is handling an error page, so that onPageFinished does not
	 * also open the error dialog.
	 */
	private boolean mIsRegister = false;

	/**
	 * Set when the register prompt opens and cleared only by its OK button.
	 */
	private boolean mIsDialogShow = false;

    @Override
	protected int getLayoutResId() {
		return R.layout.activity_mcloud_login;
	}
	private class OAuthWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger2.logDebug(TAG, "load URL: " + url);

			boolean ret = true;
			// The number after "sms:" is handed to the messaging app as the "address" extra, and
			// ret stays true so the WebView does not load the link.
			if (url.startsWith("sms:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.putExtra("address", url.replace("sms:", ""));
				intent.setType("vnd.android-dir/mms-sms");
				startActivity(intent);
			} else if (!TextUtils.isEmpty(mLastUrl)
					&& !TextUtils.isEmpty(mBeforeLastUrl)
					&& !TextUtils.isEmpty(url)
					&& url.contains(OATUH_ERROT_URL)
					&& mLastUrl.contains(OATUH_LOGIN_URL)
					&& mBeforeLastUrl.contains(CMPASSPORT_URL)) {
				// For example, a passport page, then login.jsp, then a request for error.jsp lands
				// here. ret stays true, so the error page is not loaded, and the URL history is
				// left unchanged.
				mIsRegister = true;
				onMCloudRegister();
			} else {
				// Shifts the history: after A then B, loading C makes the second-to-last URL B and
				// the last URL C.
				mBeforeLastUrl = mLastUrl;
				mLastUrl = url;
				mIsRegister = false;
				ret = super.shouldOverrideUrlLoading(view, url);
			}
			return ret;
		}
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Logger2.logDebug(TAG, "onReceivedError: errorCode = " + errorCode
					+ ", description = " + description + ", failingUrl = "
					+ failingUrl);
			// Errors on the redirect URL are ignored because onPageStarted already handles that
			// URL.
			if (!failingUrl.startsWith(mRedirectURL)) {
				if (mListener != null) {
					Bundle bundle = new Bundle();
					bundle.putString("error_code", String.valueOf(errorCode));
					bundle.putString("error_description",
							String.valueOf(description));
					mListener.onFail(bundle);
				}
				finish();
			}
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Logger2.logDebug(TAG, "onPageStarted URL: " + url);
			// The redirect page is never shown. The code is read from its URL, loading stops and
			// the activity closes.
			if (url.startsWith(mRedirectURL)) {
				handleRedirectUrl(url);
				view.stopLoading();
				finish();
				return;
			}
			super.onPageStarted(view, url, favicon);
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Logger2.logDebug(TAG, "onPageFinished URL: " + url);
			super.onPageFinished(view, url);
			mProgressBar.setVisibility(View.GONE);
			// Error page reached outside of the registration prompt
			if (url.contains(OATUH_ERROT_URL) && !mIsRegister && !mIsDialogShow) {
				showErrorDialog();
			}
		}
	}

	/**
	 * Apart from building the Intent, this stores the listener in the static field, which is a
	 * side effect every later instance sees.
	 */
	public static Intent newIntent(Context packageContext, String appID, String redirectURL, String state, OAuthDialogListener mListener) {
		Intent intent = new Intent(packageContext, OAuthActivity.class);
		intent.putExtra(KEY_APPID, appID);
		intent.putExtra(KEY_REDIRECTURL, redirectURL);
		intent.putExtra(KEY_STATE, state);
		OAuthActivity.mListener = mListener;
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		initActionBar();
		initWebView();
	}

	@Override
	public void onDestroy() {
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
		super.onDestroy();
	}

	@Override
	protected void init() {
		mContext = this;
		mRedirectURL = getIntent().getExtras().getString(KEY_REDIRECTURL);
		String appID = getIntent().getExtras().getString(KEY_APPID);
		String state = getIntent().getExtras().getString(KEY_STATE);
		// The three extras are combined into the authorization URL by OAuthLoginUtil. The redirect
		// URL is also kept so navigation can be matched against it.
		mAuthUrl = OAuthLoginUtil.oAuthGenUrl(appID, mRedirectURL, state);
		mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
	}

    private void initActionBar() {
		_toolbar.setTitle(R.string.china_cloud_login_title);;
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed runs first, and only after it is the listener told about the cancel.
		super.onBackPressed();

		if (mListener != null)
			mListener.onCancel();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		mWebView = (WebView) findViewById(R.id.web_view);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		mWebView.setWebViewClient(new OAuthWebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient());

		mWebView.requestFocus();
		mWebView.setScrollBarStyle(0);

		// Cookies for the authorization URL are cleared so the login page starts without an
		// earlier session. The register prompt's OK button repeats this.
		NetworkUtil.clearCookies(mContext, mAuthUrl);
		mWebView.loadUrl(mAuthUrl);
	}

	private void handleRedirectUrl(String url) {
		final String code = OAuthLoginUtil.oAuthGetCode(url);
		if (mListener == null) {
			return;
		}
		// A missing code calls onFail with a null bundle, unlike onReceivedError, which passes a
		// bundle with the error code and description.
		if (StringUtil.isNullOrEmpty(code)) {
			mListener.onFail(null);
		} else {
			mListener.onSuccess(code);
		}
	}

	// 登陆的时候弹窗提示用户进行和彩云账户绑定
	public void onMCloudRegister() {
		mDialog = DialogFactory.createDialog(this, false);
		mDialog.setTitle(R.string.china_login_mcloud_dialog_title);
		mDialog.setMessage(R.string.china_login_mcloud_dialog_text);
		mDialog.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Restarts the login from the authorization URL and clears mIsDialogShow
						// so later error pages can open the error dialog. mIsRegister is reset
						// only when the next URL takes the plain-navigation branch.
						NetworkUtil.clearCookies(mContext, mAuthUrl);
						mWebView.loadUrl(mAuthUrl);
						mIsDialogShow = false;
						mDialog.dismiss();
					}
				});
		mDialog.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mDialog.dismiss();
						// Closes the activity without telling the listener.
						finish();
					}
				});
		mIsDialogShow = true;
		mDialog.show();
	}

    /**
     * Both buttons close the activity without telling the listener. The positive button first
     * sends the contact-service text through FeedbackMailer.
     */
    void showErrorDialog() {
        final MessageDialog dialog = DialogFactory.createDialog(this, false);
        dialog.setTitle(R.string.china_mcloud_error_dialog_title);
        dialog.setMessage(R.string.china_mcloud_error_dialog_text);
        dialog.setPositiveButton(R.string.contact_service,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        FeedbackMailer.sendEmailWithText(OAuthActivity.this, getString(R.string.contact_service_title),
                                getString(R.string.contact_service_message));
                        dialog.dismiss();
                        finish();
                    }
                });
        dialog.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        dialog.show();
    }

	public class WebChromeClient extends android.webkit.WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			Logger2.logDebug(TAG, "progress -->" + progress);
			// At 100 the bar is hidden. Any lower value shows the bar if it was hidden and sets
			// its progress, alongside the show and hide calls in onPageStarted and onPageFinished.
			if (progress == 100) {
				mProgressBar.setVisibility(View.GONE);
			} else {
				if (mProgressBar.getVisibility() == View.GONE) {
					mProgressBar.setVisibility(View.VISIBLE);
				}
				mProgressBar.setProgress(progress);
			}
			super.onProgressChanged(view, progress);
		}
	}
}
