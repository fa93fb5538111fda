/*
 * Callback that sends the file named by key to the PC with source "system" when given true; false
 * is ignored and null fails on unboxing.
 */
package com.alrivik.feature.clouddrive.tornevo;

import android.webkit.ValueCallback;

import com.alrivik.feature.relay.SendToPcHelper;

public final class SystemNotifyCallback implements ValueCallback {
    public final String key;

    public SystemNotifyCallback(String key) {
        this.key = key;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            SendToPcHelper.sendFileToPc(this.key, "system");
        }
    }
}
