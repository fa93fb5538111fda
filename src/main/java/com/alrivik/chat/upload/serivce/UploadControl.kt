package com.alrivik.chat.upload.serivce

import chat.upload.AiFullscreenDetectedResult
import chat.upload.BackupDeviceStore

/**
 * The control over one started chat file upload: the queued record it can stop, and the relay
 * that passes its outcome to the result listener.
 */
class UploadControl(
    val record: BackupDeviceStore,
    val resultRelay: AiFullscreenDetectedResult,
)
