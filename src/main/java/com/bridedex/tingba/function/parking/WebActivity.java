package com.bridedex.tingba.function.parking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Shows one web page inside the app. The title bar takes the page's title; back steps back through
 * the pages opened here before it closes the screen.
 */
public class WebActivity extends BaseActivity {

	@ViewInject(id = R.id.title)
	TextView titleView;
	@ViewInject(click = "btnReturnOnClick", id = R.id.imgbtn_Return)
	View returnView;
	@ViewInject(id = R.id.webView)
	WebView webView;

	public static void startWebView(Context context, String url) {
		Intent i = new Intent(context, WebActivity.class);
		i.putExtra("url", url);
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_web_view);

		webView.getSettings().setJavaScriptEnabled(true);
		// Links open here instead of in the browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				titleView.setText(title);
			}
		});

		String url = getIntent().getStringExtra("url");
		// Some callers pass a URL from the server that may be missing; the page then stays blank.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	public void btnReturnOnClick(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
}
