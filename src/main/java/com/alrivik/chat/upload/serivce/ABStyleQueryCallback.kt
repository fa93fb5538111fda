package com.alrivik.chat.upload.serivce

/**
 * Uploads one chat file: the record goes to [uploadHost] for the chat biz and entry, in parts of
 * [partSize] KiB when given; [onStart] hears the upload start with its control, [listener] hears
 * the result.
 */
interface ABStyleQueryCallback {
    fun upload(
        uploadTask: PlaybackBufferStats,
        uploadHost: String?,
        chatBiz: String,
        entry: String,
        data: ConflictSelectListener,
        partSize: Int?,
        onStart: DeviceNameInfo,
        listener: FloatWindowSwitch,
    )
}
