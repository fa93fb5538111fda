/*
 * Builds and dispatches analytics events through StatAgent for the relay send popup, send results
 * and the receive popup. Send-side events share the parameters from buildSendParams, and
 * receive-side events those from buildBannerParams. Both classify content as multi-file,
 * single-file, url or text, and join each file's extension, type and name with semicolons. Send
 * results are assembled on a background thread via ThreadManager.execute and are dropped when
 * relayData is null.
 */
package com.alrivik.feature.relay

import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.downloadpage.normaldownload.model.FileType
import com.alrivik.feature.relay.req.Device
import com.alrivik.feature.relay.req.FileInfo
import com.alrivik.feature.relay.req.RelayBannerData
import com.ucweb.common.util.thread.ThreadManager
import fileutil.FileUtil as ErrorHandler
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil
import com.bririlin.kmp.kmp_clouddrive.upload.unet.UploadTaskResponse
import java.util.Locale

object RelayStatReporter {

    /**
     * 发送弹窗点击事件
     */
    fun reportSend(relayData: RelayData, devices: List<Device>?, targetDevice: Device?, clickButton: String) {
        val stat = StatEvent.ofWithArg(
            "page_new_cross_device",
            "send_popup_click",
            StrUtil.concat3("new_cross_device", "new_cross_device", "send_popup"),
            "new_cross_device"
        )
        // With a device list this adds device counts, and with a target it adds the target's name
        // and type.
        val properties = buildSendParams(relayData, devices, targetDevice)
        properties["click_button"] = clickButton
        StatAgent.onClick(stat, properties)
    }

    /**
     * 发送弹窗曝光事件
     */
    fun reportSendShow(relayData: RelayData, devices: List<Device>?) {
        val stat = StatEvent.ofWithArg(
            "page_new_cross_device",
            "send_popup_show",
            StrUtil.concat3("new_cross_device", "new_cross_device", "send_popup"),
            "new_cross_device"
        )
        // Exposure has no target device, so only list details and content are sent.
        StatAgent.onExposure(
            stat,
            buildSendParams(relayData, devices, null)
        )
    }

    /**
     * 发送结果
     */
    fun reportSendResult(
        relayData: RelayData?,
        targetDevice: Device?,
        result: String,
        isInstant: Boolean = false,
        sendSpeed: Double = 0.0,
        timeConsuming: Long = 0,
        errorCode: String? = null,
        errorMsg: String? = null,
    ) {
        // A null relayData drops the event entirely. Otherwise the event is built and sent off the
        // calling thread.
        relayData?.let {
            ThreadManager.execute {
                sendResultStat(it, targetDevice, result, isInstant, sendSpeed, timeConsuming, errorCode, errorMsg)
            }
        }
    }

    /**
     * The send result of a file relay whose files went up in the upload task
     * [uploadTaskResponse]: [sendSpeed] is the upload speed and [startTimestamp] the time the
     * upload started (0 when unknown), from which the time taken is counted. File sends are never
     * instant.
     */
    fun reportSendResult(
        relayData: RelayData?,
        targetDevice: Device?,
        uploadTaskResponse: UploadTaskResponse?,
        result: String,
        sendSpeed: Double,
        startTimestamp: Long,
        errorCode: String?,
        errorMsg: String?,
    ) {
        // Example: an upload that started at 1,000 ms and is reported at 4,500 ms gives 3500. A
        // start of zero or less gives 0.
        val timeConsuming = if (startTimestamp > 0) System.currentTimeMillis() - startTimestamp else 0L
        reportSendResult(relayData, targetDevice, result, false, sendSpeed, timeConsuming, errorCode, errorMsg)
    }

    private fun sendResultStat(
        relayData: RelayData,
        targetDevice: Device?,
        result: String,
        isInstant: Boolean,
        sendSpeed: Double,
        timeConsuming: Long,
        errorCode: String?,
        errorMsg: String?
    ) {
        val stat = StatEvent.ofWithArg(
            "any",
            "new_cross_device_send_result",
            StrUtil.concat3("any", "new_cross_device", "receive"),
            "new_cross_device"
        )
        // Send results carry the target device but never the device list or its counts.
        val properties = buildSendParams(relayData, null, targetDevice)
        properties["result"] = result
        properties["is_instant"] = if (isInstant) "1" else "0"
        // Locale.US keeps the decimal separator a dot, so a speed of 1.5 becomes 1.50.
        properties["send_speed"] = String.format(Locale.US, "%.2f", sendSpeed)
        properties["time_consuming"] = timeConsuming.toString()
        // Error fields are added only when present, so results without errors omit both keys.
        errorCode?.let { properties["error_code"] = it }
        errorMsg?.let { properties["error_msg"] = it }
        StatAgent.onCustomEvent(19999, stat, properties)
    }

    /**
     * 接收弹窗曝光事件
     */
    fun reportReceiveShow(relayData: RelayBannerData?) {
        // A null banner sends nothing.
        relayData ?: return
        val stat = StatEvent.ofWithArg(
            "any",
            "receive_popup_show",
            StrUtil.concat3("any", "new_cross_device", "receive"),
            "new_cross_device"
        )
        StatAgent.onExposure(stat, buildBannerParams(relayData))
    }


    /**
     * 接收弹窗点击事件
     */
    fun reportReceiveClick(clickButton: String, beginTimestamp: Long, relayData: RelayBannerData?) {
        relayData ?: return
        val stat = StatEvent.ofWithArg(
            "any",
            "receive_popup_click",
            StrUtil.concat3("any", "new_cross_device", "receive"),
            "new_cross_device"
        )
        val properties = buildBannerParams(relayData)
        properties["click_button"] = clickButton
        // Example: beginTimestamp 10,000 ms and a click at 12,500 ms give 2500.
        properties["time_interval"] = (System.currentTimeMillis() - beginTimestamp).toString()
        StatAgent.onClick(stat, properties)
    }

    private fun buildBannerParams(relayData: RelayBannerData): HashMap<String, String> {
        val params = HashMap<String, String>()
        var content = ""
        var contentType = ""
        // Files take priority, so a banner with any file is reported as files even if content is
        // also set.
        if (!relayData.fileInfos.isNullOrEmpty()) {
            contentType = relayData.fileInfos?.let {
                if (it.size > 1) "multi-file" else "single-file"
            } ?: ""
            // file_size is in megabytes with two decimals: 3,145,728 bytes becomes 3.00.
            params["file_num"] = relayData.fileInfos?.size.toString()
            params["file_size"] = String.format(
                Locale.US,
                "%.2f",
                relayData.fileSize / 1024f / 1024f
            )
            relayData.fileInfos?.let { fileInfos ->
                val triple = fileInfos.map {
                    // Each file yields its extension, the type FileType derives from that
                    // extension, and its name. The three columns are joined separately in the same
                    // file order.
                    val fileType = ErrorHandler.getExtension(it.name)
                    Triple(fileType, FileType.getFileType(fileType), it.name)
                }
                params["file_format"] = triple.joinToString(";", transform = Triple<String, String, String?>::first)
                params["file_type"] = triple.joinToString(";", transform = Triple<String, String, String?>::second)
                // A file with a null name contributes an empty slot, keeping the positions aligned
                // with file_format and file_type.
                content = triple.joinToString(";") { it.third ?: "" }
            }
        } else if (relayData.taskType == 2) {
            // 2: 链接
            contentType = "url"
            content = relayData.content ?: ""
        } else {
            contentType = "text"
            content = relayData.content ?: ""
        }
        params["content"] = content
        params["content_type"] = contentType
        // Missing source name or app id are reported as empty strings rather than omitted.
        params["source_device"] = relayData.deviceName ?: ""
        params["source_device_type"] = relayData.appId ?: ""
        return params
    }

    private fun buildSendParams(
        relayData: RelayData,
        devices: List<Device>?,
        targetDevice: Device?
    ): HashMap<String, String> {
        val params = HashMap<String, String>()
        var content = ""
        var contentType = ""
        // An empty file list falls through to the url and text branches, as a null one does.
        if (!relayData.sendFileToPCModels.isNullOrEmpty()) {
            contentType = if (relayData.sendFileToPCModels!!.size > 1) "multi-file" else "single-file"
            params["file_num"] = relayData.sendFileToPCModels!!.size.toString()
            params["file_size"] = String.format(
                Locale.US,
                "%.2f",
                relayData.totalFileSize / 1024f / 1024f
            )
            relayData.sendFileToPCModels?.let { sendFileModels ->
                val triple = sendFileModels.map {
                    val fileType = ErrorHandler.getExtension(it.fileName)
                    Triple(fileType, FileType.getFileType(fileType), it.fileName)
                }
                params["file_format"] = triple.joinToString(";", transform = Triple<String, String, String>::first)
                params["file_type"] = triple.joinToString(";", transform = Triple<String, String, String>::second)
                content = triple.joinToString(";", transform = Triple<String, String, String>::third)
            }
        } else if (!relayData.url.isNullOrEmpty()) {
            content = relayData.url ?: ""
            contentType = "url"
        } else {
            content = relayData.text ?: ""
            contentType = "text"
        }
        params["content"] = content
        params["content_type"] = contentType
        // Counts are added only when a list is given. quark_apad and quark_ipad count as pad,
        // quark_and and quark_ios as phone, and any other appId as PC. Example: quark_ipad,
        // quark_ios and one other give 1 pad, 1 phone and 1 PC.
        devices?.let {
            params["device_list"] = it.joinToString(";", transform = Device::deviceName)
            params["device_num"] = it.size.toString()
            var pcNum = 0
            var padNum = 0
            var phoneNum = 0
            it.forEach { device ->
                when (device.appId) {
                    "quark_apad", "quark_ipad" -> {
                        padNum++
                    }

                    "quark_and", "quark_ios" -> {
                        phoneNum++
                    }

                    else -> pcNum++
                }
            }
            params["pad_device_num"] = padNum.toString()
            params["pc_device_num"] = pcNum.toString()
            params["phone_device_num"] = phoneNum.toString()
        }
        // scene is always present, empty when relayData has no entry.
        params["scene"] = relayData.entry ?: ""
        // Target fields appear only when a target device is given.
        targetDevice?.let {
            params["target_device"] = it.deviceName ?: ""
            params["target_device_type"] = it.appId ?: ""
        }
        return params
    }
}
