package com.alrivik.chat.upload.serivce

/** Told each time the upload engine moves a file to another [UploadStatus]. */
interface UploadStatusListener {
    fun onStatusChanged(status: UploadStatus)
}
