/*
 * An image button that shares one photo-viewer entry. shareImage first makes sure the user is
 * logged in. Then triggerShareInner shows a loading indicator and reuses a cached share record for
 * originData's record_id, or asks the server to create one. It passes the title, subtitle, image
 * url and ids to the host web bridge. The bridge later calls shareCallback with the chosen
 * platform name. originData must be set before sharing, and successful records go into a
 * process-wide map keyed by record_id.
 */
package com.alrivik.feature.quamera.photoviewer.h5

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.ValueCallback
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import com.bririlin.kmp_ai_studio.http.reqShareCreate
import com.bririlin.kmp_ai_studio.http.data.AIStudioShareCreateResponse
import com.alrivik.feature.quamera.tools.func.MellaZoIconUtil
import com.alrivik.feature.quarkai.QuarkAiAuthorizeHelper
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.share.inter.SharePlatform
import host.HostHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@SuppressLint("ViewConstructor")
class PhotoViewerShareBtn(context: Context) : AppCompatImageView(context) {

    init {
            setImageDrawable(MellaZoIconUtil.getDrawable("as_preview_share.png"))
    }

    var originData: PhotoViewJsData? = null

    companion object {
        /**
         * Shared by all buttons for the life of the process and keyed by record_id. Records
         * without an id are not cached.
         */
        private val shareRecords =
            mutableMapOf<String?, AIStudioShareCreateResponse>()

        fun getShareRecords() = shareRecords
    }

    private fun triggerShareInner(index: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            // 获取分享文本
            HostHolder.instance.host?.accountService?.open(context, "加载中")
            // A null record_id skips the cache, so every tap on such an entry sends a new create
            // request.
            val response = originData?.record_id?.let { getShareRecords()[it] }
                ?: reqShareCreate(
                    originData?.scene.let {
                        // A null or empty scene falls back to "txt_to_image".
                        if (it.isNullOrEmpty()) {
                            "txt_to_image"
                        } else {
                            it
                        }
                    },
                    originData?.record_id.orEmpty(),
                    ""
                )
            val shareRecord = response.data
            HostHolder.instance.host?.accountService?.release(context)
            // Only a record with a non-empty share id counts as success and is cached, so after a
            // failure the next tap asks the server again.
            if (shareRecord != null && !shareRecord.getShareId().isNullOrEmpty()) {
                originData?.record_id?.let { getShareRecords()[it] = response }
                // An index past the end falls back to the first image, for example index 3 with
                // two images. An empty or null list leaves shareImg null.
                val shareImg = originData?.imageList?.getOrNull(index)?.url
                    ?: originData?.imageList?.firstOrNull()?.url
                val params = mutableMapOf<String, Any>().apply {
                    put("image_index", index)
                }
                HostHolder.instance.host?.webBridge?.shareContent(
                    shareRecord.getShareTitle(),
                    shareRecord.getShareSubtitle(),
                    shareImg,
                    shareRecord.getShareId() ?: "",
                    shareRecord.getCreator()?.authorId ?: "",
                    params,
                    shareCallback
                )
            } else {
                // Code -1 or no connection gives the poor-network message, and any other failure
                // gives the generic share-failed message.
                ToastManager.getInstance().showToast(
                    if (response.code != -1 && NetworkUtil.isNetworkConnected()) {
                        "分享失败"
                    } else {
                        "网络不佳，请稍后再试"
                    }, Toast.LENGTH_SHORT
                )
            }
        }
    }

    /**
     * Sharing starts only when the login result is exactly true, so false or null does nothing.
     */
    fun shareImage(index: Int) {
        QuarkAiAuthorizeHelper.ensureLoggedIn { result ->
            if (result == true) {
                triggerShareInner(index)
            }
        }
    }

    /**
     * originData is read when the platform is picked, not when the share started, so a change in
     * between is what gets shared.
     */
    private val shareCallback = ValueCallback<String?> { platformName ->
        // 分享到具体平台
        HostHolder.instance.host?.webBridge?.shareToPlatform(
            originData,
            SharePlatform.getSharePlatformByName(platformName)
        )
    }
}
