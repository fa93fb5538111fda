/*
 * Stand-in for the share SDK's WeChat provider (com.ucweb.share.provide.wechat), which no public
 * registry serves: shares to a WeChat chat or the timeline through the WeChat app (see
 * IntentShare; the system intent lets the user pick the chat either way).
 */
package com.ucweb.share.provide.wechat;

import com.ucweb.share.inter.ShareProvider;
import com.ucweb.share.provide.IntentShare;

import app.share6.ShareParams;

public class WeChat implements ShareProvider {
    private final boolean timeline;

    public WeChat(boolean timeline) {
        this.timeline = timeline;
    }

    public boolean isTimeline() {
        return timeline;
    }

    @Override
    public boolean share(ShareParams shareParams) {
        return IntentShare.send("com.tencent.mm", shareParams);
    }
}
