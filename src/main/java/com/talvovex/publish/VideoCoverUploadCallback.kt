/*
 * Handles the outcome of a video cover upload for the publish window. On success it deletes the
 * local file in the window's upload scope. It then stores the returned CDN URL, falling back to
 * the plain material URL and then to an empty string, marks the cover available and calls onDone.
 * On failure it marks the cover unavailable and calls onDone. Each callback first offers its index
 * and arguments to the hot-patch hook and skips its local branch when InstrumentAPI reports
 * support.
 */
package com.talvovex.publish

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.ai.oss.AIOssCallbackResponse
import app.files.FileUtils
import upload.UploadCallback
import kotlinx.coroutines.launch

class VideoCoverUploadCallback(
    private val window: AIStudioPublishWindow,
    private val onDone: () -> Unit
) : UploadCallback {
    override fun onUploadProgress(key: String?, progress: Int) {
        val args = arrayOf(this, key, progress)
        val surgeon = `$surgeonFlag`
        val index = "1"
        if (InstrumentAPI.support(surgeon, index)) {
            surgeon!!.`surgeon$dispatch`(index, args)
        }
    }

    override fun onUploadSucceed(
        response: AIOssCallbackResponse?,
        path: String?,
        uploaded: Long,
        total: Long
    ) {
        val args = arrayOf(this, response, path, uploaded, total)
        val surgeon = `$surgeonFlag`
        val index = "2"
        val isSupport = InstrumentAPI.support(surgeon, index)
        if (isSupport) {
            surgeon!!.`surgeon$dispatch`(index, args)
        } else {
            window.uploadScope.launch {
                FileUtils.deleteFile(path)
            }
            // If the response or its data is null, the cover fields keep their values and onDone
            // is not called, though the local file is still deleted.
            response?.data?.let {
                window.coverUrl = it.material_cdn_url ?: (it.material_url ?: "")
                window.coverAvailable = true
                onDone()
            }
        }
    }

    override fun onUploadFail(
        code: String?,
        message: String?,
        requestId: String?,
        extras: MutableMap<String, String>?
    ) {
        val args = arrayOf(this, code, message, requestId, extras)
        val surgeon = `$surgeonFlag`
        val index = "3"
        val isSupport = InstrumentAPI.support(surgeon, index)
        if (isSupport) {
            surgeon!!.`surgeon$dispatch`(index, args)
        } else {
            window.coverAvailable = false
            onDone()
        }
    }

    companion object {
        // Hot-patch hook, assigned by the patch framework by its field name
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
