// Stand-in for the DingTalk open SDK (com.android.dingtalk.share.ddsharemodule), which no public
// registry serves. Without the SDK the DingTalk app counts as not installed: nothing is sent.
package com.android.dingtalk.share.ddsharemodule.message;

/** Authorization (sign-in) through the DingTalk app. */
public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        /** Scope of a sign-in authorization. */
        public static final String SNS_LOGIN = "snsapi_login";

        public String scope;
        public String state;
    }
}
