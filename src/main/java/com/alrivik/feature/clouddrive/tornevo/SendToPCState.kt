/*
 * Defines send-to-PC statuses and builds a failed one carrying an error code, message and tips.
 */
package com.alrivik.feature.clouddrive.tornevo

object SendToPCState {
    enum class SendToPCStatus(
        var code: Int,
        var msg: String,
        var errorTips: String? = ""
    ) {
        NONE(0, ""),
        SUCCESS(0, ""),
        FAIL(0, ""),
        PROCESSING(0, "")
    }

    @JvmStatic
    fun createFailedStatus(errorCode: Int, m: String, tips: String): SendToPCStatus {
        // Writes onto the single FAIL constant, so every FAIL reference sees the latest values.
        val sendStatus = SendToPCStatus.FAIL
        sendStatus.msg = m
        sendStatus.code = errorCode
        sendStatus.errorTips = tips
        return sendStatus
    }
}
