package com.bririlin.kmp_ai_studio.image_editor.render.effect

import result.Result2
import com.bririlin.kmp_ai_studio.image_editor.render.RenderDelegate
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.Serializable

/**
 * An effect (a composer node of the engine, e.g. a beauty or makeup effect): the effect resource
 * at [path], its overall [intensity], the intensity of each of its named parts
 * ([intensityList]) and the resource tab it was picked in.
 */
@Serializable
data class EffectNode(
    val id: String = "",
    val path: String = "",
    val intensity: Float = 1f,
    val intensityList: List<Intensity> = emptyList(),
    val source: String = "",
    val tabId: String = "",
) {
    /** The intensity of the part [key] of an effect (0..1, or a percentage when above 1). */
    @Serializable
    data class Intensity(
        var key: String = "",
        val intensity: Float = 1f,
    )

    companion object {
        /**
         * Hands [nodes] to the delegate's effect callback and suspends until it reports; an empty
         * list clears the effects. Fails when there is no delegate; succeeds with no value when
         * the delegate draws no effects.
         */
        suspend fun applyEffect(nodes: List<EffectNode>, impl: RenderDelegate?): Result2<String> =
            suspendCancellableCoroutine { cont ->
                if (impl == null) {
                    cont.resume(Result2.error("impl is null")) {}
                    return@suspendCancellableCoroutine
                }
                val apply = impl.applyEffect
                if (apply == null) {
                    cont.resume(Result2.success(null)) {}
                    return@suspendCancellableCoroutine
                }
                apply.invoke(nodes) { result -> cont.resume(result) {} }
            }
    }
}
