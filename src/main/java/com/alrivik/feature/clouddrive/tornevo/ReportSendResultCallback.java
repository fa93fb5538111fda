/*
 * ValueCallback that expects a Boolean and reports a send result to CrossDeviceStats for the
 * record id, source page and target page given at construction.
 */
package com.alrivik.feature.clouddrive.tornevo;

import android.webkit.ValueCallback;

public final class ReportSendResultCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object obj) {
        String str;
        // The value is cast and unboxed, so a null or non-Boolean value throws. Success gives
        // status 1 and result 1; failure gives status 3 and result 0.
        Boolean isSuccess = (Boolean) obj;
        String sendStatus;
        if (isSuccess) {
            sendStatus = "1";
        } else {
            sendStatus = "3";
        }
        if (isSuccess) {
            str = "1";
        } else {
            str = "0";
        }
        CrossDeviceStats.reportSendResult(this.recordId, sendStatus, str, this.sourcePage, this.targetPage);
    }
    public final String recordId;
    public final String sourcePage;
    public final String targetPage;

    public ReportSendResultCallback(String recordId, String fromWhere, String toWhere) {
        this.recordId = recordId;
        this.sourcePage = fromWhere;
        this.targetPage = toWhere;
    }
}
