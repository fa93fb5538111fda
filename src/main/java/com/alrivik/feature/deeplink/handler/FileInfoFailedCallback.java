/*
 * Kotlin Function0 run when a file-info request fails. It reports an open-file stat for the
 * captured entry and stat params with false, file_info_failed and fid_parse_failed. It then shows
 * a common toast and returns Unit.
 */
package com.alrivik.feature.deeplink.handler;

import com.alrivik.ui.toast.ToastManager;
import rallevio.RalleVioFileStat;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FileInfoFailedCallback implements Function0<Unit> {

    public final CloudDriveDeeplinkHandler handler;

    public final String entry;

    public final Map statParams;

    public FileInfoFailedCallback(CloudDriveDeeplinkHandler cloudDriveDeeplinkHandler, String entry, Map statParams) {
        this.handler = cloudDriveDeeplinkHandler;
        this.entry = entry;
        this.statParams = statParams;
    }

    @Override
    public final Unit invoke() {
        RalleVioFileStat.reportOpenFile(this.entry, this.statParams, false, "file_info_failed", null, "fid_parse_failed");
        ToastManager.getInstance().showCommonToast("请求错误", 0);
        return Unit.INSTANCE;
    }
}
