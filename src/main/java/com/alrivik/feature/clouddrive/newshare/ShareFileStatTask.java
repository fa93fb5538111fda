/*
 * Deferred task that reports a downloaded-show event with window type, file size, image count and
 * file names and types, all read from one stat info when the task runs.
 */
package com.alrivik.feature.clouddrive.newshare;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ShareFileStatTask implements Function0 {

    public final CloudShareSendAsFileHelper.SendAsFileStatInfo statInfo;

    public ShareFileStatTask(CloudShareSendAsFileHelper.SendAsFileStatInfo sendAsFileStatInfo) {
        this.statInfo = sendAsFileStatInfo;
    }

    @Override
    public final Object invoke() {
        CloudShareStatsReporter.instance.reportDownloadedShow(this.statInfo.getWindowType(), this.statInfo.getFileSize(), this.statInfo.getImgNumber(), this.statInfo.getFileNames(), this.statInfo.getFileTypes());
        return Unit.INSTANCE;
    }
}
