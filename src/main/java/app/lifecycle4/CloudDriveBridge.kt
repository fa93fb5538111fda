/*
 * Implements PluginBridge mostly by forwarding each call to the cloud drive side. The
 * dialog-opening methods pack their arguments into a map for CloudAppPlugin, always keyed by
 * session_id; each optional argument becomes a key only when it is non-null. notifyEvent and
 * dispatchEvent act only on a FileModel and do nothing for other objects. The remaining methods
 * answer lookups: the download root path, a per-session folder under it, a file icon, a tab
 * background, and a view found in the window stack. The bridge keeps no state, so calls may come
 * in any order.
 */
package app.lifecycle4

import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.bridge.callback.PluginBridge
import com.bririlin.clouddrive.flutter.CloudAppPlugin
import cms.CmsConfig
import com.bririlin.browser.R
import com.bririlin.clouddrive.homepage.main.window.CDHomePageWindow
import com.bririlin.clouddrive.homepage.maintab.TabSelectBackgroundHelper
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.alrivik.config.PathConfig
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.feature.clouddrive.tornevo.PreviewOpenCoordinator
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import crypto.CryptoUtil
import app.fileicon.FileTypeIcons
import java.io.File
import codec.JsonCodec
import jsonutil.JsonUtils
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.serializer
import kotlin.reflect.typeOf
import app.clouddrive3.CloudDriveNavigator
import util.StringUtils2

class CloudDriveBridge : PluginBridge {

    override fun emitEvent(sessionId: String, params: Map<String, Any?>?) {
        CloudAppPlugin.openResourceDialog(
            mutableMapOf<String, Any?>(
                "session_id" to sessionId,
            ).let {
                // `it + pair` returns a new read-only map, and the original is left as it was. A
                // null params leaves out the stat_params key rather than storing a null value.
                if (params != null) it + ("stat_params" to params) else it
            }
        )
    }

    override fun setProperty(sessionId: String, reqId: String?) {
        CloudAppPlugin.preloadReferencesData(
            mutableMapOf<String, Any?>(
                "session_id" to sessionId,
            ).let {
                if (reqId != null) it + ("req_id" to reqId) else it
            }
        )
    }

    override fun notifyEvent(fileModel: Any, params: Map<String, Any?>?) {
        // Any other object type is ignored without error and opens no dialog.
        if (fileModel is FileModel) {
            val json = JsonCodec.json()
            val serializer = json.serializersModule.serializer(typeOf<FileModel>())
            val element = json.encodeToJsonElement(serializer, fileModel)
            // If the encoded model is not a JSON object, the result is an empty map, and the
            // dialog still opens with an empty fileModel.
            val map = (element as? JsonObject)?.let(JsonUtils::toMap) ?: mapOf()
            // drop null and empty values
            val filtered = map.filter { (_, value) ->
                !(value == null || value == "null" || value == "" ||
                        when (value) {
                            is List<*> -> value.isEmpty()
                            is Map<*, *> -> value.isEmpty()
                            is Array<*> -> value.isEmpty()
                            is IntArray -> value.isEmpty()
                            is String -> value.isEmpty()
                            else -> false
                        })
            }
            // Besides real nulls, the filter also drops the literal string "null" and empty
            // collections or arrays. For example, {name:"a", tags:[], ext:"null"} is sent as
            // {name:"a"}.
            CloudAppPlugin.openDocOverviewDialog(
                mutableMapOf<String, Any?>(
                    "fileModel" to filtered
                ).let {
                    if (params != null) it + ("params" to params) else it
                }
            )
        }
    }

    override fun getSource(): String {
        return PathConfig.getDownloadRootPath()
    }

    override fun getPageId(): String {
        return CloudDriveCookieModel.getInstance().getKuus(0)
    }

    override fun isFeatureEnabled(params: String?): Boolean {
        // Because && short-circuits, the route is only built when the CMS flag is on. resolveUrl
        // builds the same route a second time to get the actual value.
        return CmsConfig.getBoolean("cms_group_preview_direct_dispatch_enable", false) &&
                PreviewOpenCoordinator.buildPushPreviewRoute(params) != null
    }

    override fun resolveUrl(params: String?): String? {
        return PreviewOpenCoordinator.buildPushPreviewRoute(params)
    }

    override fun openPage(
        sessionId: String,
        reqId: String?,
        models: List<Map<String, Any>>?,
        keepCurrent: Boolean,
        title: String?,
        params: Map<String, Any?>?
    ) {
        // Each step in this chain adds at most one key. is_show_quato is always present. The title
        // is stored under the source_group_id key, and reqId, models and params are added only
        // when they are non-null.
        CloudAppPlugin.openReferencesDialog(
            mutableMapOf<String, Any?>(
                "session_id" to sessionId,
            ).let {
                if (reqId != null) it + ("req_id" to reqId) else it
            }.let {
                if (models != null) it + ("sources" to models) else it
            }.let {
                it + ("is_show_quato" to keepCurrent)
            }.let {
                if (title != null) it + ("source_group_id" to title) else it
            }.let {
                if (params != null) it + ("stat_params" to params) else it
            }
        )
    }

    override fun buildPath(sessionId: String): String {
        // With a root of /dl and an encoded id of X, the result is /dl + File.separator + X. Each
        // session therefore gets its own sub-folder, named by CryptoUtil.encode.
        return StringUtils2.merge(PathConfig.getDownloadRootPath(), File.separator, CryptoUtil.encode(sessionId))
    }

    override fun indexOf(item: Any): Int {
        if (item is FileModel) {
            return FileTypeIcons.getFileIcon(item)
        }
        // Any item that is not a FileModel gets the generic "others" icon.
        return R.drawable.ic_cd_recent_others
    }

    override fun dispatchEvent(fileModel: Any, params: Map<String, Any?>?) {
        if (fileModel is FileModel) {
            // A null params is passed on as an empty map, so the navigator always receives a map.
            val mapping = params ?: mapOf()
            CloudDriveNavigator.openFileView(fileModel, mapping)
        }
    }

    override fun attachView(style: Int, select: Boolean, tabId: Int, parentView: ViewGroup) {
        // The helper needs a ConstraintLayout, so any other parent view is left unchanged.
        if (parentView is ConstraintLayout) {
            TabSelectBackgroundHelper.showSelectBackground(style, select, tabId, parentView)
        }
    }

    /**
     * If a CDHomePageWindow is on top, this returns its currentPage when requiresResult is set,
     * and its qwenView otherwise. If it is not on top and search is false, the code walks down the
     * stack looking for one. If it is not on top and search is true, it returns null straight
     * away.
     */
    override fun obtainWindowToken(windowManager: WindowManager2?, search: Boolean, requiresResult: Boolean): Any? {
        val window = windowManager
        if (window == null) return null
        if (window.currentWindow is CDHomePageWindow) {
            if (requiresResult) {
                return (window.currentWindow as CDHomePageWindow).currentPage
            }
            return (window.currentWindow as CDHomePageWindow).qwenView
        } else if (!search) {
            // look for a home page window below the current one
            var currentWindow = window.currentWindow
            while (currentWindow != null) {
                // The walk starts with the window below the top one, because the top one was
                // already checked. The loop ends when getWindowBelow returns null.
                currentWindow = window.getWindowBelow(currentWindow)
                if (currentWindow is CDHomePageWindow) {
                    if (requiresResult) {
                        return currentWindow.currentPage
                    }
                    return currentWindow.qwenView
                }
            }
        }
        return null
    }
}
