/*
 * Loads a bitmap into a DownloadOptions target in one of two ways. Backup-only configs decode the
 * resource's local path on the calling thread and mark the backup as used. Other configs load
 * through Glide from the resource path, or from the resInfo URI when there is no path. A trace is
 * started only for the URI fallback, and BackupImageTarget ends it on success or failure.
 */
package com.alrivik.chat.config

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.alrivik.chat.config.download.DownloadOptions
import com.alrivik.chat.config.download.LoadConfig
import com.alrivik.chat.trace.ChatTraceReporter

class ChatImageLoader : DownloadLauncher {

    private class BackupImageTarget(private val target: DownloadOptions, private val traceId: String?, width: Int, height: Int) : CustomTarget<Bitmap>(width, height) {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            target.onFinish(resource)
            // traceId is null when the resource path was loaded, so no trace is ended in that
            // case.
            traceId?.let { id ->
                ChatTraceReporter.endTrace(traceName = "chat_glide_backup_load", traceId = id, isSuccess = true)
            }
        }

        override fun onLoadCleared(placeholder: Drawable?) {
            target.onClear()
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            target.onFail()
            traceId?.let { id ->
                ChatTraceReporter.endTrace(traceName = "chat_glide_backup_load", traceId = id, isSuccess = false)
            }
        }
    }

    override fun launch(
        context: Context,
        resInfo: ResInfo,
        resource: Resource2?,
        config: LoadConfig,
        target: DownloadOptions,
    ) {
        // A null resource or null path skips decoding and leads to onFail.
        if (config.isBackupOnly) {
            val bitmap = resource?.path?.let {
                ImageUtils2.decodeSampledBitmap(it, ImageUtils2.computeMaxSize(target))
            }
            // backupUsed is set before either callback, whether decoding produced a bitmap or not.
            target.backupUsed = true
            if (bitmap != null) {
                target.onFinish(bitmap)
            } else {
                target.onFail()
            }
        } else {
            var traceId : String? = null
            // Only the fallback to resInfo.uri starts a trace, tagged with biz and agent ids and
            // the target size.
            val url = if (resource?.path != null) resource.path else {
                traceId = ChatTraceReporter.startTrace(traceName = "chat_glide_backup_load", additionalData = mapOf(
                    "dim_0" to resInfo.bizId.bizId,
                    "dim_1" to resInfo.bizId.agentId,
                    "url" to resInfo.uri,
                    "target_size" to "${target.getWidth()}x${target.getHeight()}"
                ))
                resInfo.uri
            }
            // Glide requests a bitmap sized to the target's own width and height.
            Glide.with(context).asBitmap().load(url).into(BackupImageTarget(target, traceId, target.getWidth(), target.getHeight()))
        }
    }
}
