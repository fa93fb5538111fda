/*
 * Reacts to a Boolean callback result: when the value is true, it posts a message asking for a
 * Flutter app to open at the stored url. False does nothing.
 */
package com.alrivik.feature.flutter;

import android.webkit.ValueCallback;

import com.ucweb.common.util.msg.MessageDef;

import messagehub.MessageCenter;

public final class FlutterOpenCallback implements ValueCallback {
    public final String url;

    public FlutterOpenCallback(String url) {
        this.url = url;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // Unboxing throws a NullPointerException on null and a ClassCastException on any
        // non-Boolean value.
        if (((Boolean) obj).booleanValue()) {
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, this.url);
        }
    }
}
