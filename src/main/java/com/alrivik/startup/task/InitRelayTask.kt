/*
 * Startup task that registers the relay task channel. When a user is logged in and relay is
 * enabled, it also sends a device upgrade request guarded by a stored flag. The JSON body carries
 * the utdid and device model. It is posted to a signed URL built from a CMS-configured host plus
 * the device_upgrade path, and enqueued with a listener wrapping a retry-with-delay callback.
 * Setup failures are reported on the UI thread to a callback, logged, and queued as an error
 * report task.
 */
package com.alrivik.startup.task

import android.os.Build
import cms.CmsConfig
import com.alibaba.fastjson.JSONObject
import com.bririlin.launcher.task.StartUpTask
import com.uc.base.net.unet.quick.Http
import com.alrivik.business.stat.StatUtils
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.relay.ErrorReportTask
import com.alrivik.feature.relay.RelayTaskManager
import com.alrivik.feature.relay.SendToPcHelper
import com.alrivik.feature.relay.UpgradeDeviceCallback
import com.alrivik.feature.relay.req.RelayNetworkManager
import com.alrivik.feature.relay.req.UpgradeDeviceCallback as RequestListener
import com.alrivik.feature.relay.req.UpgradeDeviceRetryCallback as RequestRetryWithDelay
import com.ucweb.common.util.thread.ThreadManager
import fv2.KeyValueStore
import kotlin.jvm.internal.Ref
import logging.Logger

open class InitRelayTask(pri: Int) : StartUpTask(pri, "InitRelayTask") {

    override fun execute(): Void? {
        RelayTaskManager.registerTaskRmbChannel()
        // 登陆后调用数据推送注册
        val dealAccountChange = (AccountManager.getInstance().isLoggedIn()
                && SendToPcHelper.isRelayEnabled)
        if (dealAccountChange) {
            registerUserIfAbsent()
        }
        return null
    }

    private fun registerUserIfAbsent() {
        val networkManager = RelayNetworkManager
        // The request is built only while this stored boolean is false; this method only reads the
        // flag and never writes it.
        if (!KeyValueStore.getBoolean("83698F7BBEC2DE9C", false)) {
            val requestCallback = UpgradeDeviceCallback()
            val params = JSONObject()
            params.put("utdid", StatUtils.getUtdid())
            params.put("machine", Build.MODEL)
            val deviceUpgradePath = "/api/v1/device_upgrade"
            // A fresh IntRef starts at 0 and is handed by reference to the retry callback, so any
            // change it makes is seen through this same object.
            val retryCount = Ref.IntRef()
            val req = RequestRetryWithDelay(requestCallback, retryCount, deviceUpgradePath, params)
            try {
                try {
                    val requestTime = System.currentTimeMillis()
                    val deviceUpgradeUrl = networkManager.signRequestUrl(
                        CmsConfig.getString("cms_relay_request_host_config", "https://data-sync.example")
                                + deviceUpgradePath,
                        deviceUpgradePath,
                        params
                    )
                    val request =
                        Http.post(deviceUpgradeUrl, params.toString().toByteArray())
                            .contentType("application/json")
                            .addHeaders(networkManager.buildAuthHeaders())
                    request.enqueue(
                        RequestListener(
                            deviceUpgradePath,
                            req,
                            requestTime
                        )
                    )
                } catch (e: Exception) {
                    // Any exception from signing, building or enqueueing lands here. The retry
                    // wrapper req is notified on the UI thread with code -1 and false, then the
                    // failure is logged and an error report is queued with an empty path.
                    val errorMsg = "JSON error: " + e.message
                    ThreadManager.post(ThreadManager.THREAD_UI) { req.onError(-1, errorMsg, false) }
                    Logger.e(
                        "RelayNetworkManager", "requestFailure path = ," +
                                " errorCode = ${-1}, errorMsg = $errorMsg"
                    )
                    ThreadManager.execute(ErrorReportTask("", -1, errorMsg))
                }
            } catch (e: Exception) {
                val errorMsg = "Initial request error: " + e.message
                ThreadManager.post(ThreadManager.THREAD_UI) { requestCallback.onError(-1, errorMsg, false) }
                Logger.e(
                    "RelayNetworkManager",
                    "requestFailure path = $deviceUpgradePath, errorCode = ${-1}, errorMsg = $errorMsg"
                )
                ThreadManager.execute(ErrorReportTask(deviceUpgradePath, -1, errorMsg))
            }
        }
    }
}
