/*
 * Shows the URL passed in the arguments under RouterHelper's URL key, in a WebView created in code
 * with JavaScript on and links kept inside the view. Back first walks the WebView's own history,
 * and the WebView is destroyed together with the fragment's view.
 */
package com.dralaro.reader.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralaro.framework.model.route.RouterHelper;
import com.dralaro.reader.base.fragment.BaseFragment;

/**
 * The web page RouterHelper opens http(s) links in: the URL of BUNDLE_KEY_URL in a WebView.
 */
public class WebFragment extends BaseFragment {
    public WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getContext());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Without arguments nothing is loaded and the WebView stays blank.
        if (getArguments() != null) {
            webView.loadUrl(getArguments().getString(RouterHelper.BUNDLE_KEY_URL, ""));
        }
        return webView;
    }

    @Override
    public boolean onBackPress() {
        // Consumes back only while the page has history; otherwise the base class handles it.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onBackPress();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            webView.destroy();
        }
    }
}
