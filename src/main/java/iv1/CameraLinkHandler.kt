package iv1

import android.net.Uri
import android.text.TextUtils
import app.request.AdRequestParams
import camera.tab.CameraTabVisibility

/**
 * Recognises the camera links that start the app (native links to the camera, qk_tech=native with
 * qk_biz native_camera or camera) and opens the camera tab such a link asks for. isCameraRequest
 * keeps the camera request it accepted; openCamera opens it.
 */
class CameraLinkHandler private constructor() {

    companion object {
        private const val CHANNEL_NATIVE = "native"
        private val CAMERA_PAGES = setOf("native_camera", "camera")

        @JvmStatic
        val instance: CameraLinkHandler by lazy { CameraLinkHandler() }
    }

    @Volatile
    private var pendingRequest: AdRequestParams? = null

    /** Whether the request is a native camera link; an accepted request is kept for openCamera. */
    fun isCameraRequest(request: AdRequestParams?): Boolean {
        val camera = request != null &&
                TextUtils.equals(CHANNEL_NATIVE, request.channel) &&
                request.pageUrl in CAMERA_PAGES
        pendingRequest = if (camera) request else null
        return camera
    }

    /**
     * Whether the app link (or the link in its "url" parameter) names a camera tab that may be
     * opened natively.
     */
    fun isCameraUrl(url: String?): Boolean {
        return CameraTabVisibility.canOpenUrl(targetLink(url))
    }

    /** Opens the camera tab of the request that isCameraRequest accepted last, once. */
    fun openCamera() {
        val request = pendingRequest ?: return
        pendingRequest = null
        CameraTabVisibility.openCameraTab(request)
    }

    private fun targetLink(uri: String?): String? {
        if (TextUtils.isEmpty(uri)) {
            return uri
        }
        try {
            val parsed = Uri.parse(uri)
            if (parsed.isHierarchical) {
                val target = parsed.getQueryParameter("url")
                if (!TextUtils.isEmpty(target)) {
                    return target
                }
            }
        } catch (e: Exception) {
            // not a parsable uri: the text itself is the link
        }
        return uri
    }
}
