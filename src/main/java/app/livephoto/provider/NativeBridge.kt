package app.livephoto.provider

import com.alrivik.services.permission.PermissionRequest
import com.alrivik.services.permission.PermissionsUtil
import com.ucweb.common.util.permission.scene.ManageAllFileScene
import com.ucweb.common.util.permission.scene.StorageScene
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * Calls a native "base.*" method by name from Kotlin code, with the same parameter maps the
 * page bridges send, and returns its result map. The permission methods answer
 * {"state": 1} when the permission is held after the request and {"state": 0} when it is not;
 * a method this bridge does not know answers an empty map.
 */
object NativeBridge {

    suspend fun call(method: String, params: Map<String?, Any?>): Map<*, *> {
        return when (method) {
            "base.requestManageAllFilePermission" -> {
                val granted = request { callback ->
                    PermissionsUtil.requestManageAllFilePermission(
                        callback, buildRequest(params), ManageAllFileScene.CLOUD_DRIVE
                    )
                }
                mapOf("state" to if (granted) 1 else 0)
            }
            "base.requestStoragePermission" -> {
                val granted = request { callback ->
                    PermissionsUtil.requestStoragePermission(
                        callback, buildRequest(params), StorageScene.CLOUD_DRIVE
                    )
                }
                mapOf("state" to if (granted) 1 else 0)
            }
            else -> emptyMap<String, Any?>()
        }
    }

    /** The permission dialogs are shown from the main thread; the caller resumes with the answer. */
    private suspend fun request(start: (android.webkit.ValueCallback<Boolean>) -> Unit): Boolean =
        withContext(Dispatchers.Main) {
            suspendCancellableCoroutine { continuation ->
                start { granted ->
                    if (continuation.isActive) {
                        continuation.resume(granted == true)
                    }
                }
            }
        }

    private fun buildRequest(params: Map<String?, Any?>): PermissionRequest {
        val builder = PermissionRequest.PermissionRequestBuilder()
        (params["entry"] as? String)?.let { builder.setEntry(it) }
        (params["scene"] as? String)?.let { builder.setScene(it) }
        (params["title"] as? String)?.let { builder.setTitle(it) }
        (params["msg"] as? String)?.let { builder.setContent(it) }
        (params["permissionDeniedMsg"] as? String)?.let { builder.setTipsText(it) }
        (params["permissionDescTitle"] as? String)?.let { builder.setPermissionDescTitle(it) }
        (params["permissionDescContent"] as? String)?.let { builder.setPermissionDescContent(it) }
        (params["showDeniedDialog"] as? Boolean)?.let { builder.setShowDialog(it) }
        (params["showPermissionDescDialog"] as? Boolean)?.let { builder.setShowPermissionDescDialog(it) }
        return PermissionRequest(builder)
    }
}
