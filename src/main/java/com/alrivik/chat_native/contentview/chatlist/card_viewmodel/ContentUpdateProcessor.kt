/*
 * Drains the view model's content channel and forwards each update's content and completion flag
 * to the typewriter callback until the channel closes.
 */
package com.alrivik.chat_native.contentview.chatlist.card_viewmodel

import com.alrivik.chat.trace.TraceLogger

class ContentUpdateProcessor(
    private val vm: MarkDownExtensionVM,
) {
    /**
     * 启动内容更新处理器
     */
    suspend fun run() {
        try {
            // A null channel throws here; the outer handler catches and logs it.
            for (contentUpdate in vm.contentChannel!!) {
                // A failing callback is logged without ending the loop, and a null callback drops
                // the update.
                try {
                    vm.typeWriterCallback?.onContentUpdate(
                        contentUpdate.content,
                        contentUpdate.complete
                    )
                } catch (e: Exception) {
                    TraceLogger.error(vm.logTag, "Content update callback execution error: ${e.message}")
                }
            }
        } catch (e: Exception) {
            TraceLogger.error(vm.logTag, "Content update processor error: ${e.message}")
        }
    }
}
