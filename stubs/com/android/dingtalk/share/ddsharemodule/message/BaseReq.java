// Stand-in for the DingTalk open SDK (com.android.dingtalk.share.ddsharemodule), which no public
// registry serves. Without the SDK the DingTalk app counts as not installed: nothing is sent.
package com.android.dingtalk.share.ddsharemodule.message;

/** A request to the DingTalk app. */
public abstract class BaseReq {
    public String mTransaction;
}
