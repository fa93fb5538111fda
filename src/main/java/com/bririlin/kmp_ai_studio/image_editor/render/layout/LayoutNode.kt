package com.bririlin.kmp_ai_studio.image_editor.render.layout

import com.bririlin.kmp_ai_studio.image_editor.render.RenderDelegate
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.Serializable
import logging.LogLevel
import logging.Logger
import result.Result2

@Serializable
data class LayoutNode(
    val jsonString: String = ""
){

    companion object {
        /**
         * Hands [node] to the delegate's layout callback and suspends until it reports a result.
         * Resumes with an error when there is no delegate, and with an empty result when the
         * delegate has no layout callback.
         */
        suspend fun applyLayout(
            node: LayoutNode?, impl: RenderDelegate?
        ): Result2<String> {
            return suspendCancellableCoroutine {
                val hasImpl = impl != null
                Logger.log(
                    LogLevel.INFO,
                    "RenderHandler-layout",
                    "📝 开始渲染【 node：$node hasImpl:$hasImpl 】"
                )

                if (impl == null) {
                    // The empty cancellation handler means nothing is released when the caller is
                    // cancelled first.
                    it.resume(Result2.error("impl is null")){}
                }else{
                    val instanceof = impl.applyLayout ?: let { _ ->
                        it.resume(Result2.success(null)){}
                        // Returning here keeps the layout callback from being invoked, because
                        // resuming the continuation a second time would throw.
                        return@suspendCancellableCoroutine
                    }

                    // The callback must report exactly once. With no call the caller stays
                    // suspended until cancelled, and a second call throws.
                    instanceof.invoke(node) { result ->
                        it.resume(result){}
                    }
                }
            }
        }
    }

}
