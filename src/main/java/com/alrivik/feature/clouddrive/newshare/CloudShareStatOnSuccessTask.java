/*
 * Deferred task that, only when its flag is set, reports a download-failure event using the
 * message, window type, size and image count from one stat info and file names and types from a
 * second.
 */
package com.alrivik.feature.clouddrive.newshare;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CloudShareStatOnSuccessTask implements Function0 {

    public final boolean shouldReport;

    public final String failMessage;

    public final CloudShareSendAsFileHelper.SendAsFileStatInfo statInfo;

    public final CloudShareSendAsFileHelper.SendAsFileStatInfo fileStatInfo;

    public CloudShareStatOnSuccessTask(boolean shouldReport, String failMessage, CloudShareSendAsFileHelper.SendAsFileStatInfo sendAsFileStatInfo, CloudShareSendAsFileHelper.SendAsFileStatInfo sendAsFileStatInfo2) {
        this.shouldReport = shouldReport;
        this.failMessage = failMessage;
        this.statInfo = sendAsFileStatInfo;
        this.fileStatInfo = sendAsFileStatInfo2;
    }

    @Override
    public final Object invoke() {
        if (this.shouldReport) {
            // With the flag false nothing is reported; when it is true, a null stat info throws
            // here.
            CloudShareStatsReporter.instance.reportDownloadFailShow(this.failMessage, this.statInfo.getWindowType(), this.statInfo.getFileSize(), this.statInfo.getImgNumber(), this.fileStatInfo.getFileNames(), this.fileStatInfo.getFileTypes());
        }
        return Unit.INSTANCE;
    }
}
