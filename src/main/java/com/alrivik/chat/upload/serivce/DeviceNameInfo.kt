package com.alrivik.chat.upload.serivce

/** Hears that a chat file's upload has started, with the control over it. */
fun interface DeviceNameInfo {
    fun onUploadStart(control: UploadControl)
}
