/*
 * Deferred task that reports a size-suggestion link-share event with the suggested size plus the
 * stat info's file size, names and types.
 */
package com.alrivik.feature.clouddrive.newshare;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ReportCloudShareEventAltTask implements Function0 {

    public final long suggestSize;

    public final CloudShareSendAsFileHelper.SendAsFileStatInfo statInfo;

    public ReportCloudShareEventAltTask(long suggestSize, CloudShareSendAsFileHelper.SendAsFileStatInfo sendAsFileStatInfo) {
        this.suggestSize = suggestSize;
        this.statInfo = sendAsFileStatInfo;
    }

    @Override
    public final Object invoke() {
        // Values are read from the stat info when the task runs, not when it is built.
        CloudShareStatsReporter.instance.reportSizeSuggestLinkShare(this.suggestSize, this.statInfo.getFileSize(), this.statInfo.getFileNames(), this.statInfo.getFileTypes());
        return Unit.INSTANCE;
    }
}
