package com.bririlin.kmp_ai_studio.image_editor.render.mosaic

import result.Result2
import com.bririlin.kmp_ai_studio.image_editor.render.RenderDelegate
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.Serializable

/**
 * A mosaic brush: its name in the engine ([brushName]), the brush resource at [path] and the
 * [layer] the strokes go on. The eraser is a brush too.
 */
@Serializable
data class MosaicNode(
    val id: String = "",
    val brushName: String = "",
    val path: String = "",
    val layer: Int = 0,
    val tabId: String = "",
) {
    companion object {
        /**
         * Hands [node] to the delegate's mosaic callback and suspends until it reports. Fails when
         * there is no delegate or no node; succeeds with no value when the delegate draws no
         * mosaics.
         */
        suspend fun applyMosaic(node: MosaicNode?, impl: RenderDelegate?): Result2<String> =
            suspendCancellableCoroutine { cont ->
                if (impl == null || node == null) {
                    cont.resume(Result2.error(if (impl == null) "impl is null" else "node is null")) {}
                    return@suspendCancellableCoroutine
                }
                val apply = impl.applyMosaic
                if (apply == null) {
                    cont.resume(Result2.success(null)) {}
                    return@suspendCancellableCoroutine
                }
                apply.invoke(node) { result -> cont.resume(result) {} }
            }
    }
}
