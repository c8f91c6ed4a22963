/*
 * Hosts a WebView for a Tencent Weibo authorization page and reports the result through a
 * ShareCallback. The WebView sits in webContainer, inside rootLayout, inside this view;
 * initWebView clears cookies and loads the start URL hidden. TencentWeiboWebClient feeds each
 * starting URL to handleUrl, which stores the code from a redirect-prefixed URL and passes it to
 * onSuccess once a success-prefixed URL starts.
 */
package com.norvania.dpaysdk.share.tencent;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norvania.dpaysdk.share.ShareCallback;
import com.norvania.dpaysdk.utils.UrlParser;

public class TencentWeiboView extends LinearLayout {
    WebView webView;
    ProgressDialog progressDialog;
    private RelativeLayout webContainer;
    private RelativeLayout rootLayout;

    private String url;
    /**
     * Null until a redirect URL is handled, so a success URL seen first passes null to onSuccess.
     */
    private String authCode;
    private Context context;
    private ShareCallback callback;
    private String redirectUrl;
    private String successUrl;

    /**
     * Leaves url, callback, the prefixes and the dialog unset and builds no WebView; only the
     * five-argument constructor sets them up.
     */
    public TencentWeiboView(Context context) {
        super(context);
    }

    public TencentWeiboView(Context context, String url, String redirectUrl, String successUrl, ShareCallback callback) {
        super(context);
        this.url = url;
        this.context = context;
        this.callback = callback;
        this.redirectUrl = redirectUrl;
        this.successUrl = successUrl;

        progressDialog = new ProgressDialog(this.context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage("Loading...");

        // rootLayout must exist before initWebView, which adds the web container to it.
        rootLayout = new RelativeLayout(this.context);

        initWebView();

        setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        addView(rootLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

    }

    /**
     * Removes session and persistent cookies and syncs; called before the first load so the page
     * starts without earlier cookies.
     */
    private void clearCookies(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Returns false for redirect URLs and true otherwise; the web client shows its dialog only on
     * true. No error parameters are read: a redirect whose parsed parameters lack a non-empty code
     * reports "Tencent Error: code null!", while code=abc keeps abc for the later success URL.
     */
    final boolean handleUrl(String url) {
        if (url.startsWith(redirectUrl)) {
            Bundle values = UrlParser.parseUrlParams(url);
            authCode = values.getString("code");
            if (TextUtils.isEmpty(authCode))
                callback.onError("Tencent Error: code null!");
            return false;
        } else if (url.startsWith(successUrl)) {
            callback.onSuccess(authCode);
        }
        return true;
    }

    private void initWebView() {
        webContainer = new RelativeLayout(context);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        webView.setWebViewClient(new TencentWeiboWebClient(this));

        clearCookies(context, url);
        webView.loadUrl(url);
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        // Hidden until the web client's onPageFinished shows it.
        webView.setVisibility(View.INVISIBLE);

        rootLayout.setBackgroundColor(Color.TRANSPARENT);
        webContainer.setGravity(Gravity.CENTER);
        webContainer.addView(webView);

        rootLayout.addView(webContainer);
    }

    protected void release() {
        try {
            progressDialog.dismiss();
            if (webView != null) {
                webView.stopLoading();
                webView.destroy();
            }
        } catch (Exception e) {
        }
    }
}
