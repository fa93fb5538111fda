/*
 * Stand-in for the share SDK's WeChat mini program provider (com.ucweb.share.provide.wechat),
 * which no public registry serves: a mini program card needs the WeChat SDK, so the link is
 * shared to the WeChat app instead (see IntentShare).
 */
package com.ucweb.share.provide.wechat;

import com.ucweb.share.inter.ShareProvider;
import com.ucweb.share.provide.IntentShare;

import app.share6.ShareParams;

public class WeChatMiniProgram implements ShareProvider {
    @Override
    public boolean share(ShareParams shareParams) {
        return IntentShare.send("com.tencent.mm", shareParams);
    }
}
