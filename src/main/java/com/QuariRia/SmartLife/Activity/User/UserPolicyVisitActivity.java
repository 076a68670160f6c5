/*
 * Shows the privacy agreement page bundled in the app's assets in a WebView, reusing the user
 * agreement layout.
 */
package com.QuariRia.SmartLife.Activity.User;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.QuariRia.SmartLife.Base.BaseTitleActivity;
import com.QuariRia.SmartLife.R;

// 服务政策（隐私政策）查看：加载随包的协议页
public class UserPolicyVisitActivity extends BaseTitleActivity {
	WebView webview;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_user_agreement_visit);
		mTextTitle.setText("服务政策");
	}

	@Override
	public void initView() {
		webview = findViewById(R.id.webview);
		// With a WebViewClient set, links clicked in the page load inside this WebView instead of
		// being handed to an outside browser.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl("file:///android_asset/UserPrivacyAgreement.html");
	}

	@Override
	public void initData() {
	}
}
