package com.brarelor.canvas

import result.Result2
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import com.bririlin.kmp_ai_studio.image_editor.render.mosaic.MosaicNode
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Waits for the downloader to finish its preparation, then launches
 * [ApplyMosaicBlock] on the main scope, forwarding all parameters.
 */
class ApplyMosaicPreload(
    private val helper: LNCanvasNativeHelper,
    private val editorContext: EditorContext,
    private val nodes: MosaicNode,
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
            ApplyMosaicBlock(helper, editorContext, nodes, resultCallback).run()
        }
    }
}
