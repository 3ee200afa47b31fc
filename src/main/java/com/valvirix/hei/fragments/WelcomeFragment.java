/*
 * Shows one page of a welcome guide in a WebView whose URL comes from the fragment arguments. init
 * restores path from the arguments and turns JavaScript on in the WebView, registering the
 * fragment under the name android so page script can call goMainActivity. A page is loaded when
 * the fragment resumes while visible, only if its path contains 1.html, or whenever it becomes
 * visible after its view exists.
 */
package com.valvirix.hei.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.ui.BaseFragment;
import com.valvirix.hei.HeiApplication;
import com.valvirix.hei.R;
import com.valvirix.hei.activities.MainActivity;

/**
 * 欢迎引导页
 */
@SuppressLint("ValidFragment")
public class WelcomeFragment extends BaseFragment {

    private WebView webView;
    private String path;

    public WelcomeFragment() {
    }

    /**
     * path must be non-null: onResume and setUserVisibleHint use it without a check. It also goes
     * into the arguments, so a fragment that the system rebuilds with the no-arg constructor gets
     * it back in init.
     */
    public WelcomeFragment(String path) {
        this();
        this.path = path;
        Bundle args = new Bundle();
        args.putString("path", path);
        setArguments(args);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.welcome_item_adapter;
    }

    @Override
    protected void findViewById(View view) {
        webView = (WebView) view.findViewById(R.id.wv_content);
    }

    @Override
    protected void init() {
        path = getArguments().getString("path");
        initWebView(webView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume, only the page whose path contains 1.html is loaded; other pages wait for
        // setUserVisibleHint, which can run before the view exists and is then skipped by its null
        // check.
        if (getUserVisibleHint()) {
            if (path.contains("1.html")) {
                webView.loadUrl(path);
            }
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            if (webView != null) {
                webView.loadUrl(path);
            }
        }
    }

    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    private void initWebView(WebView webView) {
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page script reaches the @JavascriptInterface methods below through the object named
        // android.
        webView.addJavascriptInterface(this, "android");
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
    }

    @JavascriptInterface
    public void goMainActivity() {
        // Page script calls this as android.goMainActivity(), and WebView runs such interface
        // calls on a background thread rather than the UI thread.
        getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
        HeiApplication.clearActivitys();
    }
}
