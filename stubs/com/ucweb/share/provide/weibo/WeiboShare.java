/*
 * Stand-in for the share SDK's Weibo provider (com.ucweb.share.provide.weibo), which no public
 * registry serves: shares through the Weibo app (see IntentShare).
 */
package com.ucweb.share.provide.weibo;

import com.ucweb.share.inter.ShareProvider;
import com.ucweb.share.provide.IntentShare;

import app.share6.ShareParams;

public class WeiboShare implements ShareProvider {
    @Override
    public boolean share(ShareParams shareParams) {
        return IntentShare.send("com.sina.weibo", shareParams);
    }
}
