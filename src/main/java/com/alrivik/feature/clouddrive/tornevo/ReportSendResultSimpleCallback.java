/*
 * Works like ReportSendResultCallback, except that the status sent to CrossDeviceStats is always
 * 0.
 */
package com.alrivik.feature.clouddrive.tornevo;

import android.webkit.ValueCallback;

public final class ReportSendResultSimpleCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object obj) {
        // Only the second reported value follows the Boolean: true gives 1, false gives 0. A null
        // or non-Boolean value throws on the cast or unboxing.
        String isSucceeded = ((Boolean) obj).booleanValue() ? "1" : "0";
        CrossDeviceStats.reportSendResult(this.recordId, "0", isSucceeded, this.sourcePage, this.targetPage);
    }
    public final String recordId;
    public final String sourcePage;
    public final String targetPage;


    public ReportSendResultSimpleCallback(String recordId, String fromWhere, String toWhere) {
        this.recordId = recordId;
        this.sourcePage = fromWhere;
        this.targetPage = toWhere;
    }
}
