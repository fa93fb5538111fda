/*
 * Stand-in for the share SDK's QQ provider (com.ucweb.share.provide.qq.zone), which no public
 * registry serves: shares to QQ or Qzone through the QQ app (see IntentShare).
 */
package com.ucweb.share.provide.qq.zone;

import com.ucweb.share.inter.ShareProvider;
import com.ucweb.share.provide.IntentShare;

import app.share6.ShareParams;

public class QQ implements ShareProvider {
    public enum QQType {
        QQ,
        QQZONE
    }

    private final QQType type;

    public QQ(QQType type) {
        this.type = type;
    }

    public QQType getType() {
        return type;
    }

    @Override
    public boolean share(ShareParams shareParams) {
        return IntentShare.send(type == QQType.QQZONE ? "com.qzone" : "com.tencent.mobileqq", shareParams);
    }
}
