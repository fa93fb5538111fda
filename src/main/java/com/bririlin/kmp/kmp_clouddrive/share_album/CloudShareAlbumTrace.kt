/*
 * Builds the dimension maps of shared album events and records each through the CloudShareTrace
 * singleton under a fixed event name. The enter and popup events share one layout built by dims.
 * The panel event reports only the runtime class name of the share data. One instance is kept in
 * the companion and handed out by getInstance.
 */
package com.bririlin.kmp.kmp_clouddrive.share_album

import dh.ShareData
import com.bririlin.kmp.kmp_clouddrive.base.model.Shareable
import com.bririlin.kmp.kmp_clouddrive.share.CloudShareTrace

/**
 * 共享相册的埋点：进入共享、弹出口令弹窗与分享面板曝光，记入 [CloudShareTrace]。
 */
class CloudShareAlbumTrace private constructor() {

    /** 通过共享链接进入共享相册 */
    fun reportShareEnter(shareId: String?, albumId: String?, fileId: String?, scene: String, fromClipboard: Boolean) {
        CloudShareTrace.getInstance().traceEvent("share_album_enter", dims(shareId, albumId, fileId, scene, fromClipboard))
    }

    /** 共享口令弹窗曝光 */
    fun tracePopupShow(shareId: String?, albumId: String?, fileId: String?, scene: String, fromClipboard: Boolean) {
        CloudShareTrace.getInstance().traceEvent("share_album_popup_show", dims(shareId, albumId, fileId, scene, fromClipboard))
    }

    /** 共享相册分享面板曝光 */
    fun trackPv(shareData: ShareData<out Shareable>) {
        // Here dim_8 holds the simple class name of the share data, whereas in dims it holds the
        // share id. The name is that of the actual subclass passed in.
        CloudShareTrace.getInstance().traceEvent(
            "share_album_panel_show",
            mapOf("dim_8" to (shareData as Any).javaClass.simpleName),
        )
    }

    /**
     * Null ids become empty strings and fromClipboard becomes "1" or "0". For example, (null,
     * "a1", null, "link", true) gives dim_8="", dim_9="a1", dim_10="", dim_11="link", dim_12="1".
     */
    private fun dims(shareId: String?, albumId: String?, fileId: String?, scene: String, fromClipboard: Boolean) =
        mapOf(
            "dim_8" to shareId.orEmpty(),
            "dim_9" to albumId.orEmpty(),
            "dim_10" to fileId.orEmpty(),
            "dim_11" to scene,
            "dim_12" to if (fromClipboard) "1" else "0",
        )

    companion object {
        private val shared = CloudShareAlbumTrace()

        @JvmStatic
        fun getInstance(): CloudShareAlbumTrace = shared
    }
}
