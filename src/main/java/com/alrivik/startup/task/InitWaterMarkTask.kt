/*
 * Runs as an idle startup task that turns on a screen watermark when the CMS switch allows it and
 * the device is on API 26 or newer. It installs WaterMarkManager, then enables the watermark from
 * an unexpired local cache or asks the server for fresh data after a per-device scatter delay.
 * Trace reporting brackets the flow: startRootTrace opens it, and each failure path closes it
 * through finishRootTrace with an error code. Both the cache path and a successful server path end
 * in enableAndAttachWatermark.
 */
package com.alrivik.startup.task

import android.os.Build
import android.os.Handler
import android.os.Looper
import appcontext.ActivityHolder
import appcontext.AppContextHolder
import com.bririlin.launcher.task.IdleTask
import com.bririlin.qc.gwatermark.QcGlobalWatermarkService
import com.uc.sdk.ulog.ULog
import com.alrivik.business.stat.StatUtils
import com.alrivik.feature.watermark.WaterMarkResource
import fv2.KeyValueStore
import chat.bridge.QcTracer
import app.watermark.WaterMarkCmsUtils
import app.watermark.WaterMarkManager
import app.watermark.WaterMarkTraceReporter

class InitWaterMarkTask(id: Int) : IdleTask(id, "InitWaterMarkTask") {

    companion object {
        private const val TAG = "InitWaterMarkTask"

        /**
         * 端侧最低支持的 API Level，低于此版本时跳过水印。
         */
        private const val MIN_SUPPORTED_API = 26
    }

    override fun execute(): Void? {
        if (!WaterMarkCmsUtils.isEnabled()) {
            ULog.i(TAG, "WaterMark feature is disabled by CMS")
            return null
        }

        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt < MIN_SUPPORTED_API) {
            ULog.i(TAG, "Skip watermark on low Android version: SDK_INT=$sdkInt, min=$MIN_SUPPORTED_API")
            return null
        }

        // Opened before any setup so the catch below can close it with init_exception if install
        // or the cache lookup throws.
        WaterMarkTraceReporter.startRootTrace()
        try {
            val application = AppContextHolder.getApplication()
            WaterMarkManager.install(application)

            // The cache is used only when it is both unexpired and loadable; an expired cache or a
            // null load falls through to a server request.
            if (!WaterMarkResource.isExpired() && WaterMarkResource.loadWatermark() != null) {
                // The expiry defaults to 0 when the key is absent, and is passed on unchanged to
                // setPending and attachWaterMark.
                val expireTs = KeyValueStore.getLong(
                    AppContextHolder.getContext(), "watermark_prefs", "watermark_expire_timestamp", 0L
                )
                enableAndAttachWatermark("local", expireTs)
                ULog.i(TAG, "WaterMarkManager enabled with valid local cache")
            } else {
                ULog.i(TAG, "Local watermark cache invalid, requesting from server")
                requestWatermark()
            }
        } catch (e: Exception) {
            WaterMarkTraceReporter.finishRootTrace(false, "init_exception")
            ULog.e(TAG, "Failed to initialize WaterMarkManager", e)
        }

        return null
    }

    /**
     * 向服务端请求水印，基于 UTDID 哈希计算确定性散列延时，分散同时启动的设备请求。
     */
    private fun requestWatermark() {
        val delayMs = calculateScatterDelay()
        ULog.i(TAG, "requestWatermark with scatter delay: ${delayMs}ms")

        // A zero delay runs the request at once on the calling thread; a positive delay posts it
        // to the main looper, so the request then starts on the main thread.
        if (delayMs <= 0) {
            doRequestWatermark(delayMs)
        } else {
            Handler(Looper.getMainLooper()).postDelayed({
                doRequestWatermark(delayMs)
            }, delayMs)
        }
    }

    /**
     * delayMs is only forwarded to the trace report, so the applied scatter delay is recorded with
     * the request.
     */
    private fun doRequestWatermark(delayMs: Long) {
        WaterMarkTraceReporter.startRequest(getCacheState(), delayMs)

        val service = QcGlobalWatermarkService(QcTracer.INSTANCE)
        // Exactly one outcome is chosen: null response, unsuccessful response (success false or
        // null), success with data, or success without data; only the third can set isSuccess, and
        // only when updateWatermarkData returns true.
        service.requestGlobalWatermark { response ->
            var isSuccess = false
            var errorCode = ""
            var errorMsg: String? = null
            var expireAt = 0L

            val data = response?.watermarkData
            if (response == null) {
                ULog.e(TAG, "getGlobalWatermarkAsync response is null")
                errorCode = "response_null"
            } else if (response.success != true) {
                ULog.e(TAG, "getGlobalWatermarkAsync response failed:${response.errorCode},${response.errorMsg}")
                // A missing server error code becomes server_fail, so the trace always gets a code
                // on this path.
                errorCode = response.errorCode ?: "server_fail"
                errorMsg = response.errorMsg
            } else if (data != null) {
                // A null expiry from the server becomes 0 and is used as the expiry for both the
                // report and the attach.
                expireAt = data.expireTimestamp ?: 0L
                val ok = WaterMarkManager.updateWatermarkData(data)
                if (ok) {
                    isSuccess = true
                    ULog.i(TAG, "updateWatermarkData success, utdid: ${data.utdid}")
                } else {
                    errorCode = "local_update_failed"
                    ULog.e(TAG, "updateWatermarkData failed, utdid: ${data.utdid}")
                }
            } else {
                errorCode = "watermark_data_null"
                ULog.e(TAG, "getGlobalWatermarkAsync watermarkData is null")
            }

            // The request result is reported on every outcome; afterwards the watermark is either
            // enabled or the root trace is closed with the error code.
            WaterMarkTraceReporter.reportRequest(isSuccess, errorCode, errorMsg, expireAt)
            if (isSuccess) {
                enableAndAttachWatermark("request", expireAt)
            } else {
                WaterMarkTraceReporter.finishRootTrace(false, errorCode)
            }
        }
    }

    private fun enableAndAttachWatermark(source: String, expireAt: Long) {
        WaterMarkManager.setPending(source, expireAt)
        WaterMarkManager.enable()
        val activity = ActivityHolder.getInstance().getCurrentActivity()
        // With no current activity the watermark is only marked pending and enabled, not attached
        // here.
        if (activity != null) {
            WaterMarkManager.attachWaterMark(activity, source, expireAt)
        }
    }

    /**
     * 基于 UTDID 哈希计算确定性延迟时间（ms）。
     * 利用 [StatUtils.getUuid]，保证同一设备每次结果一致，不同设备均匀分散。
     * 最大延时由 [WaterMarkCmsUtils.getRequestMaxDelayMs] 决定。
     */
    private fun calculateScatterDelay(): Long {
        val maxDelay = WaterMarkCmsUtils.getRequestMaxDelayMs()
        // A CMS max delay of 0 turns scattering off and the request runs immediately.
        if (maxDelay == 0L) {
            return 0L
        }
        val utdid = StatUtils.getUuid()
        if (utdid.isEmpty()) {
            // Without a device id the delay is random in [0, maxDelay), so it changes from launch
            // to launch.
            return (Math.random() * maxDelay).toLong()
        }
        // hashCode is widened to Long before abs, so Int.MIN_VALUE gives 2147483648 instead of a
        // negative value; for example hash 12345 with maxDelay 10000 gives 2345 ms.
        val hash = Math.abs(utdid.hashCode().toLong())
        return hash % maxDelay
    }

    private fun getCacheState(): String {
        // Only reached on the server path, where the cache was expired or failed to load; an
        // unexpired cache that did not load counts as missing.
        return if (WaterMarkResource.isExpired()) "expired" else "missing"
    }
}
