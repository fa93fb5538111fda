/*
 * Coordinates one relay payload sent to several devices, with all of them sharing a single file
 * upload. Text payloads go straight to a text send. File payloads reuse a finished upload
 * response, queue the device in observers while an upload runs, or start an upload whose observer
 * holds this task. When the upload succeeds, onUploadSuccess issues one file send per queued
 * device and empties the queue. If the last waiting device is cancelled, the shared upload is
 * cancelled by taskId.
 */
package com.alrivik.feature.relay

import android.widget.Toast
import com.bririlin.kmp.kmp_clouddrive.upload.unet.UploadTaskResponse
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.relay.req.Device
import com.alrivik.feature.relay.req.RelayNetworkManager
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.thread.ThreadManager
import java.util.concurrent.ConcurrentHashMap
import upload.UploadCancelHelper

class MultiDeviceRelayTask(private val relayData: RelayData?) {

    /**
     * Only read here, by cancelTask, to cancel the running upload in the task manager.
     */
    internal var taskId: Long = 0

    /**
     * IDLE, START and UPLOADING count as uploading. SUCCESS lets a later send reuse
     * uploadResponse, and cancelTask resets the state to DEFAULT.
     */
    internal var state = TaskState.DEFAULT

    // 等待文件上传完成后再发送的设备及其回调
    internal val observers = ConcurrentHashMap<Device, RelayObserver>()

    /**
     * Passed to every file send in onUploadSuccess. When false, the queued observers still get a
     * send but no Start90Animation update.
     */
    @Volatile
    internal var active = true

    /**
     * Kept after a successful upload so sends to further devices skip the upload step.
     */
    private var uploadResponse: UploadTaskResponse? = null

    fun send(
        relayData: RelayData,
        device: Device,
        devices: List<Device>?,
        isRetry: Boolean,
        observer: RelayObserver
    ) {
        // A null file list marks a text or link payload.
        if (relayData.sendFileToPCModels == null) {
            // 1. 如果是文本，不需要上传文件的流程
            RelayNetworkManager.fetchTextSend(
                relayData,
                device,
                MainThreadStateObserver(observer)
            )
            // The animation state is reported as soon as the request is issued, not when it
            // completes.
            observer.update(UploadState.Start90Animation)
        } else {
            // 2. 如果存在上传结果，直接进入到文件发送流程即可
            if (state == TaskState.SUCCESS && uploadResponse != null) {
                RelayNetworkManager.fetchFileSend(
                    relayData,
                    uploadResponse!!,
                    device,
                    false,
                    System.currentTimeMillis(),
                    0.0,
                    MainThreadSendObserver(observer)
                )
                observer.update(UploadState.Start90Animation)
                ULog.i(TAG, "当前任务已经完成，不需要走文件上传的流程，直接走发送任务, taskId = ${uploadResponse?.taskId}")
            } else {
                // 3. 判断是否还在上传中，判断依据是任务状态
                if (!observers.containsKey(device)) {
                    // A repeated send for a device that is already queued keeps the first
                    // observer.
                    observers[device] = observer
                }
                // 3.1 还在上传中，发送任务需要等文件上传完成之后才能够执行
                if (isUploading()) {
                    ULog.i(TAG, "任务还在上传中，等文件上传完成后，才走统一发送任务, deviceName = ${device.deviceName}")
                    // The current state is re-sent to every queued observer, so a newly added
                    // device sees where the upload stands.
                    if (state == TaskState.IDLE) {
                        notifyState(UploadState.UploadIdle)
                    } else if (state == TaskState.START) {
                        notifyState(UploadState.UploadStarted)
                    }
                    // 这里不处理 UPLOADING
                } else {
                    // 3.2 未在上传，走一次文件上传的流程
                    val startTimestamp = System.currentTimeMillis()
                    // The start time is handed to the upload observer and later becomes the basis
                    // for the time-taken figure of each send.
                    RelayNetworkManager.uploadFiles(
                        relayData,
                        RelayUploadObserver(this, relayData, startTimestamp)
                    )
                }
            }
        }
        // Every send path, text, reused upload, waiting or new upload, is reported off the calling
        // thread as retry or send.
        ThreadManager.execute {
            RelayStatReporter.reportSend(relayData, devices, device, if (isRetry) "retry" else "send")
        }
    }

    fun onUploadSuccess(
        relayData: RelayData,
        response: UploadTaskResponse,
        startTimestamp: Long,
        uploadSpeed: Double
    ) {
        this.uploadResponse = response
        // Storing the response and state before the loop means a send that arrives later takes the
        // direct reuse path.
        this.state = TaskState.SUCCESS
        observers.forEach {
            // Each queued entry is wrapped so that device's observer gets its result on the UI
            // thread.
            RelayNetworkManager.fetchFileSend(
                relayData,
                response,
                it.key,
                active,
                startTimestamp,
                uploadSpeed,
                EntryStateObserver(it)
            )
            if (active) {
                it.value.update(UploadState.Start90Animation)
            }
        }
        observers.clear()
    }

    /**
     * Returns false, shows a toast and reports the reason when the payload exceeds 500 MB
     * (524,288,000 bytes) or 15 files. Size is checked first, so a payload over both limits
     * reports only file_size_limit. A null relayData counts as zero files and zero bytes, and
     * passes.
     */
    fun checkLimits(device: Device?): Boolean {
        val fileCount = relayData?.sendFileToPCModels?.size ?: 0
        val totalSize = relayData?.totalFileSize ?: 0L
        return when {
            totalSize > 500 * 1024L * 1024L -> {
                ToastManager.getInstance().showToast("发送失败，单次发送上限500MB", Toast.LENGTH_LONG)
                RelayStatReporter.reportSendResult(relayData, device, "file_size_limit")
                false
            }

            fileCount > 15 -> {
                ToastManager.getInstance().showToast("发送失败，单次最多发送15个文件", Toast.LENGTH_LONG)
                RelayStatReporter.reportSendResult(relayData, device, "file_num_limit")
                false
            }

            else -> true
        }
    }

    fun cancelForDevice(targetDevice: Device, devices: List<Device>?) {
        // 设备存在列表中，那么需要先移除然后取消
        if (observers.containsKey(targetDevice)) {
            observers.remove(targetDevice)
        }
        // The queue being empty cancels the shared upload even when targetDevice was never queued.
        // cancelTask itself ignores the call when nothing is uploading.
        if (observers.isEmpty()) {
            cancelTask()
        }
        relayData?.let {
            ThreadManager.execute {
                RelayStatReporter.reportSend(relayData, devices, targetDevice, "cancel")
            }
        }
    }

    fun cancelTask() {
        // Only an upload in progress is cancelled. Resetting to DEFAULT afterwards makes the next
        // send start a fresh upload.
        if (!isUploading()) {
            return
        }
        ULog.i(TAG, "cancelTask taskId = $taskId")
        UploadCancelHelper.instance.getTaskManager().cancelTask(taskId)
        state = TaskState.DEFAULT
        RelayStatReporter.reportSendResult(relayData, null, "cancel")
    }

    fun isUploading() = state == TaskState.IDLE
            || state == TaskState.START
            || state == TaskState.UPLOADING

    internal fun notifyState(state: UploadState) {
        // Every queued observer receives the same state.
        observers.forEach {
            it.value.update(state)
        }
    }

    companion object {
        private const val TAG = "MultiDeviceRelay"
    }

}
