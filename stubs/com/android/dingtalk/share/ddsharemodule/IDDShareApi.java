// Stand-in for the DingTalk open SDK (com.android.dingtalk.share.ddsharemodule), which no public
// registry serves. Without the SDK the DingTalk app counts as not installed: nothing is sent.
package com.android.dingtalk.share.ddsharemodule;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

/** The SDK's link to the DingTalk app. */
public interface IDDShareApi {

    boolean isDDAppInstalled();

    boolean isDDSupportAPI();

    /** Hands the request to DingTalk; false when it could not be sent. */
    boolean sendReq(BaseReq req);
}
