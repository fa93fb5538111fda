package com.brarelor.canvas

/**
 * Fetches the AI canvas's native library bundle (and, unless only preloading, its model
 * resources) ahead of the editor's first use. Start-up calls [init] with `preload = true` in an
 * idle task; the fetch only goes on when the "aseditor_bundle_preload" switch allows it (see
 * [LNCanvasViewLibLoader.loadLibWithPriority]).
 */
object LNCanvasViewDownloadTask {

    @JvmStatic
    fun init(preload: Boolean) {
        LNCanvasViewLibLoader.loadLibWithPriority(null, preload)
    }
}
