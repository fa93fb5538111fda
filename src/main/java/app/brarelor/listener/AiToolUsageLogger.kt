package app.brarelor.listener

import ai.editor.util.BrareLorLogger

/** Logs how the tools of a business's tool bar are used: a selectable tool (de)selected, a stateful tool clicked. */
object AiToolUsageLogger {
    private const val TAG = "AiToolUsage"

    fun logSelected(bizId: String, key: String, selected: Boolean) {
        BrareLorLogger.log(TAG, "selected: biz=$bizId key=$key selected=$selected")
    }

    fun logStateful(bizId: String, key: String) {
        BrareLorLogger.log(TAG, "stateful click: biz=$bizId key=$key")
    }
}
