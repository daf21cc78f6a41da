/*
 * Shows a single URL passed in an intent extra, with JavaScript enabled and links kept inside the
 * WebView. start builds the intent and works from any context, and onCreate reads the extra and
 * loads it; the WebView is destroyed when the screen is.
 */
package com.iot.ebike.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.iot.ebike.R;
import com.iot.ebike.base.BaseActivity;
import com.iot.ebike.ui.uitl.ToolbarHelper;

/**
 * Shows one web page (agreement, contact, about, a notice) under the back toolbar.
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Extra key shared by start and onCreate.
     */
    private static final String EXTRA_URL = "extra_url";

    @BindView(R.id.web_view) WebView webView;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // A non-activity context has no task of its own to start into, so NEW_TASK is added;
        // without it Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override protected int layout() {
        return R.layout.activity_web_view;
    }

    @Override protected void setupToolBar(@NonNull View toolbar) {
        super.setupToolBar(toolbar);
        ToolbarHelper.backToolBar(this, toolbar);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enabled before any page loads, so scripts run from the first page on.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(EXTRA_URL);
        // A null or empty URL leaves the page blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override protected void onDestroy() {
        // Destroyed before super so the page stops and its resources are freed with the screen.
        webView.destroy();
        super.onDestroy();
    }
}
