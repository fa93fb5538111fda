/*
 * Deferred task that reports a size-suggestion show event with the suggested size plus the stat
 * info's file size, names and types.
 */
package com.alrivik.feature.clouddrive.newshare;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ReportCloudShareEventTask implements Function0 {

    public final long suggestSize;

    public final CloudShareSendAsFileHelper.SendAsFileStatInfo statInfo;

    public ReportCloudShareEventTask(long suggestSize, CloudShareSendAsFileHelper.SendAsFileStatInfo sendAsFileStatInfo) {
        this.suggestSize = suggestSize;
        this.statInfo = sendAsFileStatInfo;
    }

    @Override
    public final Object invoke() {
        // The suggested size is fixed at construction; the other values are read from the stat
        // info at invoke time.
        CloudShareStatsReporter.instance.reportSizeSuggestShow(this.suggestSize, this.statInfo.getFileSize(), this.statInfo.getFileNames(), this.statInfo.getFileTypes());
        return Unit.INSTANCE;
    }
}
