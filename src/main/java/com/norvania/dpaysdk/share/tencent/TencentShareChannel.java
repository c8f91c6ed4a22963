/*
 * Share channel that builds a TencentWeiboView, passing the tencent URL as the redirect prefix
 * along with the success URL, and releases that view on destroy.
 */
package com.norvania.dpaysdk.share.tencent;

import android.content.Context;
import android.view.View;

import com.norvania.dpaysdk.share.ShareCallback;
import com.norvania.dpaysdk.net.PayApi;
import com.norvania.dpaysdk.share.ShareChannel;

public class TencentShareChannel extends ShareChannel {

    /**
     * Built from PayApi.serverUrl at construction; the success URL matches the Sina channel's.
     */
    private final String weiboUrl = PayApi.serverUrl + "/OpenPlatformServer/tencent/";
    private final String successUrl = PayApi.serverUrl + "/OpenPlatformServer/success";// 授权成功时返回的Url

    public TencentShareChannel() {
        super();
    }

    @Override
    protected View createView(Context context, String url, ShareCallback callback) {
        return new TencentWeiboView(context, url, weiboUrl, successUrl, callback);
    }

    @Override
    public void destroy() {
        // Does nothing if getView was never called.
        if (view != null) {
            ((TencentWeiboView) view).release();
        }
    }
}
