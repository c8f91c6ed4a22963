/*
 * Share channel that builds a SinaWeiboView, passing the weibo URL as the redirect prefix along
 * with the success URL, and releases that view on destroy.
 */
package com.norvania.dpaysdk.share.sina;

import android.content.Context;
import android.view.View;

import com.norvania.dpaysdk.share.ShareCallback;
import com.norvania.dpaysdk.net.PayApi;
import com.norvania.dpaysdk.share.ShareChannel;

public class SinaShareChannel extends ShareChannel {

    /**
     * Both URLs are built from PayApi.serverUrl when the channel is constructed.
     */
    private final String weiboUrl = PayApi.serverUrl + "/OpenPlatformServer/weibo/";
    private final String successUrl = PayApi.serverUrl + "/OpenPlatformServer/success";// 授权成功时返回的Url

    public SinaShareChannel() {
        super();
    }

    @Override
    protected View createView(Context context, String url, ShareCallback callback) {
        return new SinaWeiboView(context, url, weiboUrl, successUrl, callback);
    }

    @Override
    public void destroy() {
        // Does nothing if getView was never called.
        if (view != null) {
            ((SinaWeiboView) view).release();
        }
    }
}
