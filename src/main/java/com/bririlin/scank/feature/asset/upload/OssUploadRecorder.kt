package com.bririlin.scank.feature.asset.upload

/**
 * Remembers which url each local file was uploaded to by the asset upload.
 */
class OssUploadRecorder private constructor() {

    private val urls = HashMap<String, String?>()

    /** Keeps [url] as the upload of the file at [localPath]; a later upload replaces it. */
    fun record(localPath: String, url: String?) {
        synchronized(urls) {
            urls[localPath] = url
        }
    }

    companion object {
        private val sInstance by lazy { OssUploadRecorder() }

        @JvmStatic
        fun getInstance(): OssUploadRecorder = sInstance
    }
}
