/*
 * Handles the QR code function by decoding the query image through QrCodeUtil, suspending until
 * its callback delivers the text, then loading that text in a web window. A missing image path
 * returns a result without decoding, and an empty decode returns a result carrying a failure
 * message.
 */
package com.alrivik.feature.aichat.vmodel

import android.webkit.ValueCallback
import com.alrivik.chat.function.FinishType
import com.alrivik.chat.function.FunctionCallInfo
import com.alrivik.chat.function.FunctionHandler
import com.alrivik.chat.function.FunctionItem
import com.alrivik.chat.function.FunctionQuery
import com.alrivik.chat.function.FunctionResult
import com.alrivik.feature.qrcode.QrCodeUtil
import com.alrivik.feature.webwindow.WebWindowParams
import com.ucweb.common.util.msg.MessageDef
import host.HostServicesRegistry
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import messaging.MessageBus

//二维码识别方案

object QrCodePageHandler : FunctionHandler {
    override suspend fun handle(
        callInfo: FunctionCallInfo,
        query: FunctionQuery,
        functionItem: FunctionItem
    ): FunctionResult {
        if (query.imagePath.isNullOrEmpty()) {
            return FunctionResult(true, false, callInfo.functionKey)
        }
        // Resumes once with the callback's text, with null turned into empty; the function
        // finishes only after the callback fires.
        val value = suspendCoroutine<String> { continuation ->
            val qrCodeImpl = HostServicesRegistry.getInstance().qrCode
            QrCodeUtil.decodeImage(query.imagePath, ValueCallback<String> { string ->
                continuation.resume(string.orEmpty())
            }, false)
        }
        val finishType : FinishType = FinishType.OpenCustomPage
        val result = FunctionResult(true, false, callInfo.functionKey, null,finishType)
        if (value.isNullOrBlank()) {
            result.message = "二维码解析失败"
            return result
        }
        // open the decoded content as a url
        val params = WebWindowParams()
        params.tabId = value
        params.pageType = 1
        MessageBus.getInstance().send(MessageDef.LOAD_URL, 0, 0, params)

        // needClose is set only on this path, after the load message is sent.
        result.needClose = true
        result.finishType = finishType
        return result
    }
}
