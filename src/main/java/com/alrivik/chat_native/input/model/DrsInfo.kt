package com.alrivik.chat_native.input.model

data class DrsInfo(
    val drsTaskId: String? = null,
    /** The text the research bar held before the query (its extra text). */
    val preText: String? = null
) {
    /**
     * Prints as DRSInfoData, not DrsInfo. This text appears inside ChatInputSendData logs.
     */
    override fun toString(): String {
        return "DRSInfoData(drsTaskId=$drsTaskId)"
    }
}
