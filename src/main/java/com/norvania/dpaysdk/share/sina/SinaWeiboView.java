/*
 * Hosts a WebView that runs a Sina Weibo authorization page and reports the result through a
 * ShareCallback. initWebView clears cookies and loads the start URL with the WebView hidden.
 * SinaWeiboWebClient feeds each starting page to handleUrl, which saves the code from a
 * redirect-prefixed URL and hands it to onSuccess once a success-prefixed URL starts. release
 * dismisses the dialog and destroys the WebView.
 */
package com.norvania.dpaysdk.share.sina;

import android.annotation.SuppressLint;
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
import android.widget.RelativeLayout;

import com.norvania.dpaysdk.share.ShareCallback;
import com.norvania.dpaysdk.utils.UrlParser;

/**
 * 提供新浪微博授权的WeiboView
 */
public class SinaWeiboView extends RelativeLayout {
    /**
     * webView and progressDialog are package-visible so SinaWeiboWebClient can reach them.
     */
    WebView webView;
    ProgressDialog progressDialog;
    private String url;
    private String redirectUrl;
    private String successUrl;
    /**
     * Null until a redirect URL is handled, so a success URL seen first passes null to onSuccess.
     */
    private String authCode;
    private ShareCallback callback;
    private Context context;

    public SinaWeiboView(Context context, String url, String redirectUrl, String successUrl,
                         ShareCallback callback) {
        super(context);
        this.url = url;
        this.redirectUrl = redirectUrl;
        this.successUrl = successUrl;
        this.callback = callback;
        this.context = context;
        progressDialog = new ProgressDialog(this.context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage("Loading...");

        initWebView();
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
    }

    /**
     * Removes session and persistent cookies and syncs, so the page starts without earlier
     * cookies.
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
     * true. If the parsed parameters hold code=abc, abc is kept for the later success URL; error=x
     * with no error_code reports "Sina Error: null x".
     */
    final boolean handleUrl(String url) {
        if (url.startsWith(redirectUrl)) {
            Bundle values = UrlParser.parseUrlParams(url);
            String error = values.getString("error");
            String error_code = values.getString("error_code");

            // An empty or missing code still reports an error.
            if (error == null && error_code == null) {
                authCode = values.getString("code");
                if (TextUtils.isEmpty(authCode))
                    callback.onError("Sina Error: code null!");
            } else {
                callback.onError("Sina Error: " + error_code + " " + error);
            }
            return false;
        } else if (url.startsWith(successUrl)) {
            callback.onSuccess(authCode);
        }
        return true;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        webView.setWebViewClient(new SinaWeiboWebClient(this));

        clearCookies(context, url);
        webView.loadUrl(url);
        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        // Hidden until the web client's onPageFinished shows it.
        webView.setVisibility(View.INVISIBLE);

        setBackgroundColor(Color.TRANSPARENT);
        setGravity(Gravity.CENTER);
        addView(webView);
    }

    protected void release() {
        try {
            // Nulling the dialog makes the web client's null checks skip it afterwards.
            progressDialog.dismiss();
            progressDialog = null;
            if (webView != null) {
                webView.stopLoading();
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
