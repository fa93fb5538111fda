package com.brarelor.canvas

import result.Result2
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.render.filter.FilterNode
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Waits for the downloader to finish its preparation, then launches
 * [applyFilter2Suspend] on the main scope, forwarding all parameters.
 */
class ApplyFilter2Preload(
    private val helper: LNCanvasNativeHelper,
    private val editorContext: EditorContext,
    private val node: FilterNode,
    private val resultCallback: (Result2<String>) -> Unit,
) {

    /**
     * Suspends until initAndPreload returns, so the block can never start before the preload call
     * has completed.
     */
    suspend fun run() {
        AsRDownloader.getInstance().initAndPreload()
        // Launched in a new main scope, so run() returns without waiting for the block or its
        // result callback.
        MainScope().launch {
            applyFilter2Suspend(helper, editorContext, node, resultCallback)
        }
    }
}
