/*
 * Deferred task that always reports a download-failure event, taking the message, window type,
 * size and image count from one stat info and file names and types from the other.
 */
package com.alrivik.feature.clouddrive.newshare;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ShareFileReportTask implements Function0 {

    public final String failMessage;

    public final CloudShareSendAsFileHelper.SendAsFileStatInfo statInfo;

    public final CloudShareSendAsFileHelper.SendAsFileStatInfo fileStatInfo;

    public ShareFileReportTask(String failMessage, CloudShareSendAsFileHelper.SendAsFileStatInfo sendAsFileStatInfo, CloudShareSendAsFileHelper.SendAsFileStatInfo sendAsFileStatInfo2) {
        this.failMessage = failMessage;
        this.statInfo = sendAsFileStatInfo;
        this.fileStatInfo = sendAsFileStatInfo2;
    }

    @Override
    public final Object invoke() {
        CloudShareStatsReporter cloudShareStatsReporter = CloudShareStatsReporter.instance;
        // No flag guards this report, in contrast to CloudShareStatOnSuccessTask; the two stat
        // info references may point to the same object or to different ones.
        cloudShareStatsReporter.reportDownloadFailShow(this.failMessage, this.statInfo.getWindowType(), this.statInfo.getFileSize(), this.statInfo.getImgNumber(), this.fileStatInfo.getFileNames(), this.fileStatInfo.getFileTypes());
        return Unit.INSTANCE;
    }
}
