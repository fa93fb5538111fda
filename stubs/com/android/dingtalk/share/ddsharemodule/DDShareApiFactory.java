// Stand-in for the DingTalk open SDK (com.android.dingtalk.share.ddsharemodule), which no public
// registry serves. Without the SDK the DingTalk app counts as not installed: nothing is sent.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;

public final class DDShareApiFactory {

    private DDShareApiFactory() {
    }

    public static IDDShareApi createDDShareApi(Context context, String appId, boolean checkSignature) {
        return new IDDShareApi() {
            @Override
            public boolean isDDAppInstalled() {
                return false;
            }

            @Override
            public boolean isDDSupportAPI() {
                return false;
            }

            @Override
            public boolean sendReq(com.android.dingtalk.share.ddsharemodule.message.BaseReq req) {
                return false;
            }
        };
    }
}
