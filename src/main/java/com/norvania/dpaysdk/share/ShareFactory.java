/*
 * Maps a numeric target to a new share channel: 1 gives Sina, 2 gives Tencent.
 */
package com.norvania.dpaysdk.share;

import com.norvania.dpaysdk.share.sina.SinaShareChannel;
import com.norvania.dpaysdk.share.tencent.TencentShareChannel;

public class ShareFactory {

    public static ShareChannel createChannel(int target) {
        ShareChannel channel = null;
        switch (target) {
            case 1: // Sina Weibo
                channel = new SinaShareChannel();
                break;
            case 2: // Tencent Weibo
                channel = new TencentShareChannel();
                break;
            // Any other target leaves channel null, so callers must check the result.
            default:
                break;
        }
        return channel;
    }
}
