/*
 * Relays WebView page events to its TencentWeiboView: starting URLs go to handleUrl, and finished
 * pages dismiss the progress dialog and reveal the WebView.
 */
package com.norvania.dpaysdk.share.tencent;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class TencentWeiboWebClient extends WebViewClient {

    final TencentWeiboView owner;

    TencentWeiboWebClient(TencentWeiboView view) {
        owner = view;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Loading continues either way; a false result, given for redirect URLs, skips only the
        // super call and the dialog.
        boolean cancel = owner.handleUrl(url);
        if (cancel) {
            super.onPageStarted(view, url, favicon);
            owner.progressDialog.show();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (owner.progressDialog.isShowing()) {
            owner.progressDialog.dismiss();
        }

        owner.webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        // Only the default handling runs; no callback is sent on load errors.
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
