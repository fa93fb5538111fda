/*
 * Reports a cancelled export with its elapsed time and code 0, then reloads the PAG view and
 * resets the player.
 */
package com.alrivik.feature.videotemplate.player

import stat.ExportTraceReporter

internal suspend fun MivoViaTemplatePlayer.exportCancelled(exportStartTime: Long) {
    ExportTraceReporter.reportExport(
        System.currentTimeMillis() - exportStartTime,
        0,
        true,
        false,
        traceMap
    )
    reloadPagView(false, true)
    resetPlayer(false)
}
