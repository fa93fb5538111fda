/*
 * Turns a boolean result into "1" or "0" and reports it through CrossDeviceStats.reportSendResult
 * with the fixed code "4" and the request id, source and view entry given at construction.
 */
package com.alrivik.feature.clouddrive.tornevo;

import android.webkit.ValueCallback;

public final class BoolResultCallback implements ValueCallback {
    public final java.lang.String fromWhere;
    public final java.lang.String requestId;
    public final java.lang.String viewEntry;

    public BoolResultCallback(String requestId, String fromWhere, String viewEntry) {
        this.requestId = requestId;
        this.fromWhere = fromWhere;
        this.viewEntry = viewEntry;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // The value is cast and unboxed directly, so a null or non-Boolean value throws here and
        // nothing is reported.
        String resultStr = ((Boolean) value).booleanValue() ? "1" : "0";
        CrossDeviceStats.reportSendResult(requestId, "4", resultStr, fromWhere, viewEntry);
    }
}
