package com.alrivik.feature.clouddrive.tornevo;

import android.webkit.ValueCallback;

import com.alrivik.feature.relay.SendToPcHelper;

import java.util.List;

/**
 * Sends the given files to PC through the system strategy once the result is positive.
 */
public final class SystemImportCallback implements ValueCallback<Boolean> {

    /**
     * Handed on as given; the callback does not copy or check the list.
     */
    public final List allFilePaths;

    public SystemImportCallback(List allFilePaths) {
        this.allFilePaths = allFilePaths;
    }

    @Override
    public final void onReceiveValue(Boolean result) {
        // Unboxing requires a non-null result. Nothing is sent on false.
        if (result) {
            SendToPcHelper.sendFilesInBackground(allFilePaths, "system");
        }
    }
}
