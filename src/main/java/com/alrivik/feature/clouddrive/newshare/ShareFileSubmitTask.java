/*
 * Deferred action that reports a download-fail link share event to the stats reporter. It is built
 * from a captured send-as-file stat info and a share code.
 */
package com.alrivik.feature.clouddrive.newshare;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ShareFileSubmitTask implements Function0 {
    public final CloudShareSendAsFileHelper.SendAsFileStatInfo source;
    public final String shareCode;

    public ShareFileSubmitTask(CloudShareSendAsFileHelper.SendAsFileStatInfo sendAsFileStatInfo, String shareCode) {
        this.source = sendAsFileStatInfo;
        this.shareCode = shareCode;
    }

    @Override
    public final Object invoke() {
        CloudShareSendAsFileHelper.SendAsFileStatInfo sendAsFileStatInfo = this.source;
        CloudShareStatsReporter instance;
        instance = CloudShareStatsReporter.instance;
        // The getters are called when invoke runs, not at construction, so the report reflects the
        // stat info's values at that moment.
        instance.reportDownloadFailLinkShare(sendAsFileStatInfo.getWindowType(), sendAsFileStatInfo.getFileTypes(), sendAsFileStatInfo.getFileNames(), this.shareCode, sendAsFileStatInfo.isMultiImage(), sendAsFileStatInfo.getImgNumber());
        return Unit.INSTANCE;
    }
}
