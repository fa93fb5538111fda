/*
 * Decodes a QR code from an image path and returns the text, or null, through a callback, under a
 * config-driven timeout. Each decode result is also logged as a stat event together with the
 * coroutine's cancel and complete state at that moment. This shows whether the decoder answered
 * before or after the timeout.
 */
package com.alrivik.feature.study.main.ai

import android.webkit.ValueCallback
import com.uc.sdk.cms.CMSService
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.qrcode.QrCodeUtil
import common.StringUtils
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

object AIVqaQRCodeHelper {

    private val scope = MainScope()

    // Timeout is read from the config once, on first use
    private val timeoutLazy = lazy { getRedirectDetectTimeout() }

    /**
     * Config missing or not parseable as a Long gives 400, used by withTimeout as milliseconds.
     */
    private fun getRedirectDetectTimeout(): Long {
        return StringUtils.toLongOrDefault(
            CMSService.getInstance().getParamConfig(
                "vqa_qrcode_redirect_det_timeout",
                null
            ), 400L
        )
    }

    private suspend fun detectInner(path: String): String? {
        return suspendCancellableCoroutine { continuation ->
            QrCodeUtil.decodeImage(path, ValueCallback {
                // This runs even when the decode finishes after the timeout; is_cancel is then
                // true.
                statTimeout(
                    mapOf(
                        "is_cancel" to continuation.isCancelled.toString(),
                        "is_complete" to continuation.isCompleted.toString(),
                        "result" to it,
                        "success" to (!it.isNullOrBlank()).toString()
                    )
                )
                // Resuming an already cancelled continuation is ignored, so a late result never
                // reaches the caller.
                continuation.resume(it)
            }, false)
        }
    }

    private fun getDetectTimeout(): Long {
        return timeoutLazy.value
    }

    private fun statTimeout(map: Map<String, String?>) {
        scope.launch(Dispatchers.IO) {
            // Copied into a mutable map so the ev_ct key can be added without changing the
            // caller's map.
            val args = map.toMutableMap()
            args["ev_ct"] = "visual"
            StatAgent.onCustomEvent(
                "",
                19999,
                "vqa_qrcode_detect_state",
                null,
                null,
                null,
                args
            )
        }
    }

    fun detect(path: String, callback: ValueCallback<String?>) {
        scope.launch(Dispatchers.Main) {
            try {
                // If decoding takes longer than the timeout, withTimeout throws
                // TimeoutCancellationException, which the catch below turns into a null result.
                withTimeout(getDetectTimeout()) {
                    callback.onReceiveValue(detectInner(path))
                }
            } catch (e: Throwable) {
                // Any failure, including the timeout, gives the caller null; the callback is
                // called on the main dispatcher in both paths.
                callback.onReceiveValue(null)
            }
        }
    }

}
