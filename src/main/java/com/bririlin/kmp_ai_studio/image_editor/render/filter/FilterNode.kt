package com.bririlin.kmp_ai_studio.image_editor.render.filter

import result.Result2
import com.bririlin.kmp_ai_studio.image_editor.render.RenderDelegate
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.Serializable

/**
 * A colour filter to draw over the image: its id, the LUT file at [path], its [intensity] (0..1,
 * or a percentage when above 1), the [source] of the filter ("1" for the LN engine, other values
 * for the HS engine) and the resource tab it was picked in. A node with an empty path clears the
 * filter.
 */
@Serializable
data class FilterNode(
    val id: String = "",
    val path: String = "",
    val intensity: Float = 1f,
    val source: String = "",
    val tabId: String = "",
) {
    /** The LUT file of the filter. */
    val filepath: String get() = path

    companion object {
        /** A filter that clears any filter on the image. */
        val EMPTY: FilterNode = FilterNode()

        /**
         * Hands [node] (or, for null, the clearing [EMPTY] filter) to the delegate's filter
         * callback and suspends until it reports. Fails when there is no delegate; succeeds with
         * no value when the delegate draws no filters.
         */
        suspend fun applyFilter(node: FilterNode?, impl: RenderDelegate?): Result2<String> =
            suspendCancellableCoroutine { cont ->
                if (impl == null) {
                    cont.resume(Result2.error("impl is null")) {}
                    return@suspendCancellableCoroutine
                }
                val apply = impl.applyFilter
                if (apply == null) {
                    cont.resume(Result2.success(null)) {}
                    return@suspendCancellableCoroutine
                }
                apply.invoke(node ?: EMPTY) { result -> cont.resume(result) {} }
            }
    }
}
