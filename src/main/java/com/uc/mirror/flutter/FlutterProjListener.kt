/*
 * Turns native projection callbacks into Flutter messages through the plugin: search callbacks
 * become device_search_notify events, and request, position, player-state and exit callbacks
 * become cast_* method calls. Found devices are written into the plugin's device map, and the
 * plugin's cast branch looks up its target in that map by id. Failed requests and failing exits
 * add retry fields once per transaction and trigger, using flags kept in the transaction extras.
 * The plugin's isCasting flag is shared state: the plugin clears it when a cast starts, and this
 * listener sets it once playback is seen.
 */
package com.uc.mirror.flutter

import com.uc.mirror.AbstractProjectionService
import com.uc.mirror.ProjectionDevice
import com.uc.mirror.ProjectionDeviceListener
import com.uc.mirror.flutter.ProjFlutterPlugin.CastDeviceSearchStatus
import com.uc.mirror.forEachDevice
import com.uc.mirror.Log2
import com.uc.mirror.ProjManager
import com.uc.mirror.ProjectionExitReason
import com.uc.mirror.ProjectionPlayerState
import com.uc.mirror.ProjectionResult
import com.uc.mirror.monitor.CastFailureType

//Flutter 设备搜索监听器
class FlutterProjListener(private val plugin: ProjFlutterPlugin) : ProjectionDeviceListener, ProjManager.StatusListener {
    /**
     * A null service is ignored; the Start event (ordinal 0) sends no device list, only the
     * service's current search status code.
     */
    override fun onProjectionDeviceSearchStart(service: AbstractProjectionService?) {
        if (service == null) return
        val status: Int
        status = CastDeviceSearchStatus.Start.ordinal
        val code: Int = service.getSearchStatus()
        plugin.notifyDeviceSearch(status, null, code)
    }

    override fun onProjectionDeviceSearchStop(service: AbstractProjectionService?) {
        if (service == null) return
        val status: Int
        status = CastDeviceSearchStatus.Complete.ordinal
        val devices: List<ProjectionDevice> = service.getDevices()
        val code: Int = service.getSearchStatus()
        plugin.notifyDeviceSearch(status, devices, code)
    }

    override fun onProjectionDeviceSearched(service: AbstractProjectionService?) {
        if (service == null) return
        // Each device is stored under its unique id before notifying, so a later cast can look it
        // up by id; a re-found id replaces the older entry, and nothing here removes entries.
        forEachDevice(service.getDevices()) { projectionDevice: ProjectionDevice ->
            ProjFlutterPlugin.getDevices(plugin)
                .put(projectionDevice.getUniqueId(), projectionDevice)
        }
        val status: Int
        // DeviceFound (ordinal 1) carries the service's whole current list, not just the new
        // device.
        status = CastDeviceSearchStatus.DeviceFound.ordinal
        val devices: List<ProjectionDevice> = service.getDevices()
        val code: Int = service.getSearchStatus()
        plugin.notifyDeviceSearch(status, devices, code)
    }

    override fun onProjSuccess(proj: AbstractProjectionService) {
    }

    /**
     * Both branches add curr_service and send cast_request_result; the success branch sends result
     * 1, and the failure branch sends result 0 and may add retry fields.
     */
    override fun onProjReqResult(proj: AbstractProjectionService, result: ProjectionResult) {
        if (result == ProjectionResult.OK) {
            Log2.logger.i("ProjFlutterPlugin", "ProjFlutterPlugin notifyCastRequestResult:true")
            val reportMap = linkedMapOf<String, Any>("result" to 1)
            plugin.putCurrentService(reportMap)
            plugin.methodChannel.invokeMethod("cast_request_result", reportMap)
        } else {
            val transaction = proj.getTransaction()
            var reportMap: MutableMap<String, Any>? = null
            // Only signal a retry once per transaction, and not when the native fallback retries by itself
            if (transaction.extras["proj_native_fallback_will_retry"] != "1") {
                if (transaction.extras["proj_retry_signal_sent_request_fail"] != "1") {
                    // The flag is set before the map is built, so a second failed request in the
                    // same transaction sends result 0 without retry fields.
                    transaction.extras["proj_retry_signal_sent_request_fail"] = "1"
                    // error_code is always the generic unknown code here because this callback
                    // receives no error code, and has_progress is fixed at 0.
                    reportMap = linkedMapOf(
                        "should_retry" to 1,
                        "retry_trigger" to "request_fail",
                        "retry_reason" to "projection_request_result",
                        "error_code" to CastFailureType.VideoCastError_Unknow.errorCode,
                        "record_id" to transaction.recordId,
                        "has_progress" to 0
                    )
                }
            }
            Log2.logger.i("ProjFlutterPlugin", "ProjFlutterPlugin notifyCastRequestResult:false extra:${reportMap?.keys}")
            val resultMap = linkedMapOf<String, Any>("result" to 0)
            // reportMap is null when native fallback will retry or the signal was already sent;
            // then only result 0 and curr_service go out.
            if (!reportMap.isNullOrEmpty()) {
                resultMap.putAll(reportMap)
            }
            plugin.putCurrentService(resultMap)
            plugin.methodChannel.invokeMethod("cast_request_result", resultMap)
        }
    }

    override fun onProjPositionChanged(proj: AbstractProjectionService, position: Int, duration: Int) {
        Log2.logger.i("ProjFlutterPlugin", "ProjFlutterPlugin notifyPositionUpdate ${position}")
        val map = mapOf(
            "position" to position,
            "duration" to duration
        )
        plugin.methodChannel.invokeMethod("cast_position_update", map)
        // Covers a missed PLAYING callback: the first positive position while isCasting is false
        // sends PLAYING and sets isCasting, so it fires once per cast until the plugin's cast call
        // clears the flag; position 0 never triggers it.
        if (position > 0 && !plugin.isCasting) {
            Log2.logger.i("ProjFlutterPlugin", "position updated to $position, but playing never notified, notify now")
            plugin.notifyPlayerStateChange(ProjectionPlayerState.PLAYING)
            plugin.setCasting(true)
        }
    }

    override fun onProjReqStart(proj: AbstractProjectionService) {
        Log2.logger.i(
            "ProjFlutterPlugin",
            "onProjectionRequestStart enhanceType:${proj.getEnhanceType()} enhanceStatus:${proj.getEnhanceStatus()}"
        )
        val enhanceType = proj.getEnhanceType()
        val enhanceStatus = proj.getEnhanceStatus()
        Log2.logger.i("ProjFlutterPlugin", "ProjFlutterPlugin notifyCastRequestStart")
        val map = linkedMapOf<String, Any>()
        // enhanceType is left out when null and enhanceStatus when blank, so Flutter may receive
        // an empty map.
        if (enhanceType != null) {
            map["enhanceType"] = enhanceType.name
        }
        if (enhanceStatus.isNotBlank()) {
            map["enhanceStatus"] = enhanceStatus
        }
        plugin.methodChannel.invokeMethod("cast_request_start", map)
    }

    override fun onProjExit(proj: AbstractProjectionService, reason: ProjectionExitReason, exitCode: Int) {
        Log2.logger.i("ProjFlutterPlugin", "onProjectionExit reason:${reason}")
        val transaction = proj.getTransaction()
        var reportMap: MutableMap<String, Any>? = null
        // Retry fields are skipped when native fallback will retry or the ucp_d_pos extra is "1";
        // reportMap then stays null and only the reason is reported.
        if (transaction.extras["proj_native_fallback_will_retry"] != "1" && transaction.extras["ucp_d_pos"] != "1") {
            when (reason) {
                // These failure reasons send one retry signal per transaction; the exit_fail flag
                // is separate from the request_fail flag, so one transaction can send each kind
                // once.
                ProjectionExitReason.CONNECT_FAILED,
                ProjectionExitReason.DEVICE_OFFLINE,
                ProjectionExitReason.USER_HARASS_BLACKLIST,
                ProjectionExitReason.USER_HARASS_REJECT,
                ProjectionExitReason.USER_HARASS_NO_RESPONSE,
                ProjectionExitReason.OTHER,
                ProjectionExitReason.ERROR,
                ProjectionExitReason.PREPARE_FAILED -> {
                    if (transaction.extras["proj_retry_signal_sent_exit_fail"] != "1") {
                        transaction.extras["proj_retry_signal_sent_exit_fail"] = "1"
                        // An exitCode of 0 is replaced by the generic cast-exit code; for example
                        // exitCode 7 is sent as 7, while exitCode 0 is sent as the CastExit code.
                        reportMap = linkedMapOf(
                            "should_retry" to 1,
                            "retry_trigger" to "exit_fail",
                            "retry_reason" to "ProjectionExitReason.${reason.name}",
                            "error_code" to if (exitCode == 0) CastFailureType.VideoCastError_CastExit.errorCode else exitCode,
                            "record_id" to transaction.recordId,
                            "has_progress" to 0
                        )
                    }
                }

                ProjectionExitReason.COMPLETE,
                ProjectionExitReason.NEW_REQ,
                ProjectionExitReason.DETACH_REQ,
                ProjectionExitReason.STOP_REQ,
                ProjectionExitReason.PLAYER_TERMINATE,
                ProjectionExitReason.PLAYER_COMPLETE,
                ProjectionExitReason.PLAYER_KICKOUT,
                ProjectionExitReason.NO_WIFI -> {
                }
            }
        }
        plugin.notifyCastComplete(reason, reportMap)
    }

    override fun onAvailabilityChanged(available: Boolean) {
        plugin.castListener?.onCastingChanged(available)
    }

    override fun onStatusChanged(oldStatus: ProjManager.ProjStatus, newStatus: ProjManager.ProjStatus) {

    }

    /**
     * isCasting is set before PLAYING is forwarded, which keeps the position handler from sending
     * a second PLAYING; other states leave the flag unchanged.
     */
    override fun onPlayerStateChanged(proj: AbstractProjectionService, state: ProjectionPlayerState) {
        if (state == ProjectionPlayerState.PLAYING) {
            plugin.setCasting(true)
        }
        plugin.notifyPlayerStateChange(state)
    }

}
