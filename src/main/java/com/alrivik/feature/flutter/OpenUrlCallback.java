/*
 * On a true result, asks the message center to open the stored URL as a Flutter app. A false
 * result does nothing.
 */
package com.alrivik.feature.flutter;

import android.webkit.ValueCallback;

import com.ucweb.common.util.msg.MessageDef;

import message.MessageCenter;

public final class OpenUrlCallback implements ValueCallback<Boolean> {
    public final String url;

    public OpenUrlCallback(String url) {
        this.url = url;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Boolean bool) {
        if (bool.booleanValue()) {
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, this.url);
        }
    }
}
