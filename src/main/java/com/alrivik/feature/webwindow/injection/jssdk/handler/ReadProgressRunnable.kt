/*
 * Runnable that reports how far the reader got in one book. It reloads the read history, looks up
 * the book_id entry and returns its readProgress under "progress". The result is always OK;
 * progress stays an empty string when the entry is missing or any step throws.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler

import com.uc.application.novel.history.QKNovelReadHistoryModel
import com.uc.base.jssdk.JSApiResult
import jsapi.JsApiCallback
import org.json.JSONObject

class ReadProgressRunnable(
    handler: JSApiNovelHandler,
    private val requestData: JSONObject?,
    private val callback: JsApiCallback
) : Runnable {
    override fun run() {
        val result = JSONObject()
        try {
            result.put("progress", "")
            val bookId = requestData?.optString("book_id")
            // optString yields an empty string rather than null for a missing key, so this check
            // skips the lookup only when requestData itself is null.
            if (bookId != null) {
                QKNovelReadHistoryModel.getInstance().load()
                val history = QKNovelReadHistoryModel.getInstance()
                    .getHistory(bookId, 0)
                if (history != null) {
                    result.put("progress", history.readProgress)
                }
            }
        } catch (e: Exception) {
        }
        callback.onResult(
            JSApiResult(
                JSApiResult.JsResultStatus.OK,
                result
            )
        )
    }

}
