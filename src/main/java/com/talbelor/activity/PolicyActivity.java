/*
 * Reuses the ToolbarActivity screen, whose onCreate sets the title and back arrow, and swaps its
 * text area for a web view that loads the address passed as the TYPE extra.
 */
package com.talbelor.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talbelor.R;
import com.talbelor.config.AppConfig;

/** A policy page: loads the TYPE address in a web view under the TITLE. */
public class PolicyActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already written the extras, TYPE among them, into this text view;
        // hiding it leaves only the page.
        findViewById(R.id.content).setVisibility(View.GONE);
        WebView webView = findViewById(R.id.webview);
        webView.setVisibility(View.VISIBLE);
        // A plain WebViewClient keeps links the page opens inside this web view.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(AppConfig.TYPE);
        if (url != null) webView.loadUrl(url);
    }
}
