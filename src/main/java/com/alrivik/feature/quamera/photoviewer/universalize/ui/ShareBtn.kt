/*
 * A share button that builds a share payload for a record and hands it to the host's web bridge.
 * When triggerShareInner runs, it shows a loading dialog and uses the cached share response for
 * recordId, requesting a new one only on a miss. It then closes the dialog and either shows an
 * error toast or caches the response and calls shareContent with the title, subtitle, cover and
 * share id. The callback passed to shareContent sends the chosen platform name back through
 * shareToPlatform.
 */
package com.alrivik.feature.quamera.photoviewer.universalize.ui

import android.view.View
import android.webkit.ValueCallback
import androidx.appcompat.widget.AppCompatImageView
import appcontext.AppContextHolder
import com.bririlin.kmp_ai_studio.http.reqShareCreate
import com.alrivik.feature.quamera.photoviewer.h5.PhotoViewerShareBtn
import com.alrivik.feature.quamera.tools.func.MellaZoIconUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.share.inter.SharePlatform
import host.HostHolder
import app.model.DialogProvider

class ShareBtn : AppCompatImageView(AppContextHolder.getContext()) {
    data class ShareInfo(
        val source: String?,
        val sourceId: String?,
        val imageUrl: String?,
    )

    var recordId: String = ""
    var source: String = "create_record"
    var scene: String = "txt_to_image"
    var coverUrl: String = ""

    var originImage: String = ""

    /**
     * The lambda captures this button, so shareToPlatform reads source, recordId and coverUrl as
     * they are when the callback fires, not as they were when sharing began.
     */
    private val shareCallback = ValueCallback<String> { shareResult ->
        shareToPlatform(this, shareResult)
    }

    private companion object {
        fun shareToPlatform(thiz: ShareBtn, shareResult: String?) {
            thiz.let { json ->
                HostHolder.instance.host?.webBridge?.shareToPlatform(
                    ShareInfo(json.source, json.recordId, json.coverUrl),
                    SharePlatform.getSharePlatformByName(shareResult),
                )
            }
        }
    }

    init {
        setImageDrawable(MellaZoIconUtil.getIcon("as_preview_share.png"))
        setId(View.generateViewId())
    }

    suspend fun triggerShareInner(index: Int) {
        HostHolder.instance.host?.accountService?.let {
            (it as DialogProvider).open(context, "加载中")
        }
        // The cache is keyed by recordId, so a record that already produced a share id skips the
        // network request on later taps.
        var rspCache =
            PhotoViewerShareBtn.getShareRecords()[recordId]
        if (rspCache == null) {
            rspCache = reqShareCreate(
                scene,
                recordId,
                "",
            )
        }
        val data = rspCache.data
        HostHolder.instance.host?.accountService?.let {
            (it as DialogProvider).release(context)
        }
        // A response fails when it has no data or an empty share id. A code of -1 or no connection
        // picks the network message; for example, code 500 while connected gives the generic
        // failure text.
        if (data == null || data.getShareId().isNullOrEmpty()) {
            val errMsg =
                if (rspCache.code == -1 || !NetworkUtil.isConnected())
                    "网络不佳，请稍后再试"
                else "分享失败"
            ToastManager.getInstance().showToast(errMsg, 0)
            return
        }
        // Only responses that passed the check above are stored here, so the cache is filled from
        // this path only with entries that have a share id.
        PhotoViewerShareBtn.getShareRecords().put(
            recordId,
            rspCache,
        )
        // A blank coverUrl, such as "  ", falls back to originImage.
        val coverImgUrl =
            if (coverUrl.isNotBlank()) coverUrl else originImage
        HostHolder.instance.host?.webBridge?.shareContent(
            data.getShareTitle(),
            data.getShareSubtitle(),
            coverImgUrl,
            data.getShareId() ?: "",
            data.getCreator()?.authorId ?: "",
            mutableMapOf<String, Any>().apply {
                // The index of the image being shared travels to the bridge in this extra map
                // under "image_index".
                put("image_index", index)
            },
            shareCallback,
        )
    }
}
