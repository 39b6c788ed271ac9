/*
 * Shows one news entry as a web page loaded from the server by its id, with JavaScript enabled and
 * the cache bypassed. The title depends on whether the caller set isFromMsgBox, and the progress
 * bar is hidden once the page finishes loading.
 */
package com.bridedex.tingba.function.services;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class CoolCarMessageDetailActivity extends BaseActivity {

    /**
     * The entry id is appended as the fdId query value; for example, id 42 gives a URL ending in
     * toWapDetail?fdId=42.
     */
    private final String baseUrl = com.bridedex.tingba.Cons.URL.SERVERS + "/portal/WebInfoAction!toWapDetail?fdId=";
    @ViewInject(id = R.id.title)
    TextView titleText;

    @ViewInject(id = R.id.webView)
    WebView webView;

    @ViewInject(id = R.id.progressBar)
    ProgressBar progressBar;

    private boolean fromMsgBox = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cool_car_message_detail);
        String infoId = getIntent().getStringExtra("id");
        fromMsgBox = getIntent().getBooleanExtra("isFromMsgBox", false);
        loadDetail(infoId);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadDetail(String infoId) {
        if (fromMsgBox) {
            titleText.setText("活动通知");
        } else {
            titleText.setText(getString(R.string.activity_cool_car_message_titlebar));
        }

        webView.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE fetches from the network every time, so changes to an entry show on each
        // open.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("onPageFinished", url);
                // The progress bar is hidden when a page finishes, and this code never shows it
                // again.
                progressBar.setVisibility(View.GONE);
            }

        });

        webView.loadUrl(baseUrl + infoId);

    }

    public void btnReturnOnClick(View v) {
        finish();
    }

}
