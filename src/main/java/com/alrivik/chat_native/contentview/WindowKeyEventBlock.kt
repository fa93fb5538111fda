/*
 * Waits for the window key job, then reports to complete whether it returned true.
 */
package com.alrivik.chat_native.contentview

class WindowKeyEventBlock(
    private val vm: ChatContentVM,
    private val complete: (Boolean) -> Unit
) {
    suspend fun run() : Result<Unit>  {
        // A missing job gives null, so complete receives false.
        val result =  vm.windowKeyJob?.await()
        return runCatching {
            complete(result == true)
        }
    }
}
