package com.alrivik.feature.clouddrive.tornevo;

import android.webkit.ValueCallback;

import com.alrivik.feature.relay.SendToPcHelper;

/**
 * Sends the given file to PC through the system strategy once the result is positive.
 */
public final class SystemExportCallback implements ValueCallback<Boolean> {

    public final String target;

    public SystemExportCallback(String target) {
        this.target = target;
    }

    @Override
    public final void onReceiveValue(Boolean result) {
        // Unboxing requires a non-null result. Nothing is sent on false.
        if (result) {
            SendToPcHelper.sendFileToPc(target, "system");
        }
    }
}
