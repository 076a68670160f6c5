/*
 * Shows the privacy agreement in a WebView, loading the online page and switching to the copy
 * bundled in the app's assets when a load fails. A progress dialog covers each load from page
 * start to page finish.
 */
package com.QuariRia.SmartLife.Activity.User;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.Dialogs.DialogProgress;
import com.QuariRia.SmartLife.R;

public class UserAgreementVisitActivity extends BaseTitleActivity {
	@BindView(R.id.webview)
	WebView       webview;

	@Override
	public void setRootView()
	{
		setContentView(R.layout.activity_user_agreement_visit);
		mTextTitle.setText("用户隐私协议");
		webview.loadUrl("http://www.vendor.example/app/UserPrivacyAgreement.html");
		// The client ties DialogProgress to the page lifecycle and sends failed loads to the asset
		// file.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Every page start shows the dialog, including the fallback load, and the matching
				// onPageFinished dismisses it.
				DialogProgress.showDialog(UserAgreementVisitActivity.this ,"");
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				DialogProgress.dismissDialog();
				super.onPageFinished(view, url);
			}

			// Fall back to the bundled copy when the online page fails
			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				Log.e("onReceivedHttpError",errorResponse.toString());
				super.onReceivedHttpError(view, request, errorResponse);
				webview.loadUrl("file:///android_asset/UserPrivacyAgreement.html");
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				// Network-level failures such as no connection, DNS or timeout take the same
				// fallback as HTTP error statuses.
				webview.loadUrl("file:///android_asset/UserPrivacyAgreement.html");
				super.onReceivedError(view, request, error);
			}
		});
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {
	}
}
