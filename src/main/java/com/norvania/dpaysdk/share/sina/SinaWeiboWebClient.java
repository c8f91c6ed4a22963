/*
 * Relays WebView page events to its SinaWeiboView: each starting URL goes through handleUrl, and
 * each finished page hides the progress dialog and reveals the WebView.
 */
package com.norvania.dpaysdk.share.sina;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class SinaWeiboWebClient extends WebViewClient {

    final SinaWeiboView owner;

    SinaWeiboWebClient(SinaWeiboView owner) {
        this.owner = owner;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The page keeps loading either way; a false result, given for redirect URLs, only skips
        // the super call and the dialog.
        boolean cancel = owner.handleUrl(url);
        if (cancel) {
            super.onPageStarted(view, url, favicon);
            if (owner.progressDialog != null) {
                owner.progressDialog.show();
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
            owner.progressDialog.dismiss();
        }
        // Runs on every finished page, so the first load reveals the view.
        owner.webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
