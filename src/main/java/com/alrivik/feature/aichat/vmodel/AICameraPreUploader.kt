/*
 * Uploads a captured camera file in the background ahead of confirmation, and keeps the upload
 * manager and session so that a later step can take them with detachSession or drop them with
 * release. preUpload takes the first ChatFileItem from the capture params, swaps out any earlier
 * manager, creates a new uploader and session, runs the task and reports a trace. Shared fields
 * are guarded by synchronizing on this instance. Once the released flag is set, every later
 * preUpload returns early.
 */
package com.alrivik.feature.aichat.vmodel

import chat.bridge.ChatFileItem
import com.uc.sdk.cms.CMSService
import com.alrivik.chat.config.BizType
import com.alrivik.chat.config.ChatConfig
import com.alrivik.chat.config.ChatConfigHolder
import com.alrivik.chat.config.cms.CmsSwitch
import com.alrivik.chat.trace.ChatTraceReporter
import com.alrivik.chat.trace.TraceRecord
import com.alrivik.chat.trace.reportSimpleTrace
import com.alrivik.chat.upload.CameraResultMapper
import com.alrivik.chat.upload.serivce.TaskConfig
import com.alrivik.chat.upload.serivce.UploadSession
import com.alrivik.chat.upload.serivce.UploadSessionManager
import com.alrivik.chat.upload.serivce.UploadTask
import com.alrivik.chat.upload.serivce.ChatFileUploaderFactory
import com.alrivik.feature.aichat.AICaptureConfirmationContext
import com.alrivik.feature.aichat.SaveInfo
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

class AICameraPreUploader(
    private val context: AICaptureConfirmationContext,
) {
    private var uploadSession: UploadSessionManager? = null
    private var uploadResult: UploadSession? = null
    /**
     * One-way flag that is never reset, so an instance cannot pre-upload again after release.
     */
    private var released = AtomicBoolean(false)
    /**
     * Read once per instance on the first preUpload; a null config makes every preUpload return
     * before any span starts.
     */
    private val config by lazy {
        loadConfig()
    }
    /**
     * Read once per instance; any CMS value other than "1" turns off releasing the previous
     * manager.
     */
    private val autoReleaseEnabled by lazy {
        isPreUploadAutoReleaseEnabled()
    }

    companion object {
        fun loadConfig(): ChatConfig? {
            return ChatConfigHolder.getConfig().createRepository(BizType.AI_CAMERA).getConfigCache(null)
        }

        // 决定上传之前是否释放之前的session
        fun isPreUploadAutoReleaseEnabled(): Boolean {
            return CMSService.getInstance()
                .getParamConfig("cd_enable_chat_pe_auto_release", "1") == "1"
        }
    }

    fun isReleaseEnabled(): Boolean {
        return autoReleaseEnabled
    }

    /** Whether an uploader holds a pre-upload session that was not handed over or released. */
    fun isUploading(): Boolean {
        synchronized(this) {
            return uploadSession != null
        }
    }

    /**
     * The field is cleared under the lock, but the lock is not held while the manager releases.
     */
    fun release() {
        val manager: UploadSessionManager?
        synchronized(this) {
            manager = uploadSession
            uploadSession = null
            released.set(true)
        }
        manager?.release()
    }

    suspend fun preUpload(saveInfo: SaveInfo, taskConfig: TaskConfig) {
        if (!CmsSwitch.isEnabled()) {
            return
        }
        if (released.get()) {
            return
        }
        val config = config ?: return
        val startTime = System.currentTimeMillis()
        val traceId = UUID.randomUUID().toString()
        val span = ChatTraceReporter.startSpan(null, "ai_camera_pre_upload", traceId)
        val record = TraceRecord(span, traceId)
        try {
            val input = context.cameraCaptureParams ?: return
            val chatFileItem = input.items?.filterIsInstance<ChatFileItem>()?.firstOrNull() ?: return
            val cameraData = ChatFileItem(
                filePath = saveInfo.path,
                fileKey = saveInfo.cacheId,
                sourcePath = chatFileItem.sourcePath,
            )
            if (released.get()) {
                record.tags["msg"] = "has release"
                return
            }
            // The old manager is taken out under the lock. When auto release is off, it is only
            // dropped from this object and not released.
            val oldSession: UploadSessionManager?
            synchronized(this) {
                oldSession = uploadSession
                uploadSession = null
            }
            if (isReleaseEnabled()) {
                oldSession?.release()
            }
            val uploader: UploadSessionManager = ChatFileUploaderFactory.createUploader("ai_camera", null, context.traceId, config.uploadConfig)
            val session = uploader.createSession(null)
            // Rechecks released under the same lock that release() uses. If release ran while the
            // uploader was being created, the new uploader is released here instead of being
            // stored.
            synchronized(this) {
                if (released.get()) {
                    uploader.release()
                    record.tags["msg"] = "has release"
                    return
                }
                uploadSession = uploader
                uploadResult = session
            }
            val uploadFile = CameraResultMapper.toUploadFile(cameraData)
            val task = UploadTask(
                session = session,
                data = uploadFile,
                config = taskConfig
            )
            // The result is traced but not returned. The manager stays stored after the task ends,
            // so isUploading stays true until detachSession or release.
            val result = uploader.executeTask(task)
            record.isSuccess = result.success
            record.tags["dim_0"] = result.code.toString()
            record.tags["dim_1"] = result.errorCode.toString()
            record.tags["msg"] = result.msg
            record.tags["res_key"] = result.resKey
            record.tags["url"] = result.url
        } finally {
            record.tags["inner_cost"] = (System.currentTimeMillis() - startTime).toString()
            reportSimpleTrace("ai_camera_pre_upload", null, record)
            ChatTraceReporter.finish(span, record.eventName, record.tags)
        }
    }

    /**
     * Clears both fields either way and returns the pair only when both were set, so a second call
     * returns null. A detached manager is no longer reached by release().
     */
    fun detachSession(): Pair<UploadSession, UploadSessionManager>? {
        synchronized(this) {
            val manager = uploadSession
            uploadSession = null
            val session = uploadResult
            uploadResult = null
            if (manager == null || session == null) {
                return null
            }
            return session to manager
        }
    }

}
