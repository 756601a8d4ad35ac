package com.tortanix.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortanix.mylisten.R;
import com.tortanix.responsebean.Login_Bean;
import com.tortanix.tool.BaseActivity;
import com.tortanix.url.MyUrl;

/**
 * The main screen's web tile: the server's page named by MyUrl.GetTra, signed for the logged-in
 * user. Without a stored login the screen closes.
 */
public class WebTraActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webtra);
		SetTitleBar(R.string.webtra, true);
		Login_Bean mLogin_Bean = mMyPreference.getLogin_Bean();
		if (mLogin_Bean == null) {
			finish();
			return;
		}
		WebView webView = $(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open in this view, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		// No request goes through MyUrl here, so it needs no listener.
		webView.loadUrl(new MyUrl(this, null).GetTra(mLogin_Bean.getUserId() + "", mLogin_Bean.getPassword()));
	}
}
