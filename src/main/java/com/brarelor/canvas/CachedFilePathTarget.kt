/*
 * Glide target that reports a fetched file to the callback as its absolute path and byte length,
 * or as an empty path with size 0 when the load fails or reading them throws.
 */
package com.brarelor.canvas

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import app.log.DelegatingLogger
import java.io.File

class CachedFilePathTarget(private val callback: (filePath: String, size: Long) -> Unit) : CustomTarget<File>() {
    override fun onResourceReady(resource: File, transition: Transition<in File?>?) {
        try {
            // File.length() returns 0 for a missing file rather than throwing.
            val size = resource.length()
            callback(resource.absolutePath, size)
        } catch (throwable: Throwable) {
            DelegatingLogger.e("FileOperation", "Failed to get file size or path for: ${resource.path}", throwable)
            callback("", 0)
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        // 加载被取消时的处理
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        callback("", 0)
    }
}
