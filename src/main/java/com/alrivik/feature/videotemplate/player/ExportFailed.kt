/*
 * Reports a failed export's elapsed time and errCode, then sends a failure record with the
 * template id, template name and errMsg. It then reloads the PAG view, resets the player and logs
 * the code and message.
 */
package com.alrivik.feature.videotemplate.player

import android.util.Log
import stat.ExportTraceReporter

internal suspend fun MivoViaTemplatePlayer.exportFailed(
    exportStartTime: Long,
    errCode: Int,
    errMsg: String
) {
    ExportTraceReporter.reportExport(
        System.currentTimeMillis() - exportStartTime,
        errCode,
        false,
        false,
        traceMap
    )
    ExportTraceReporter.reportFailure(
        previewProvider?.templateId(),
        previewProvider?.templateName(),
        errCode,
        errMsg
    )
    reloadPagView(false, false)
    resetPlayer(false)
    Log.e(logTag, "export errcode : $errCode, errmsg : $errMsg")
}
