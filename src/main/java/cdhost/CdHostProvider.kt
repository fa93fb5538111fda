package cdhost

import android.view.View
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel

/**
 * The host app's cloud drive side as the chat reaches it: the host registers itself with
 * [setHost]; until it does, [getHost] gives null and the chat's cloud drive reports go nowhere.
 */
object CdHostProvider {

    /** The cloud drive host of the app. */
    interface Host {
        fun getCDHelper(): CDHelper?
    }

    /** What the chat hands to the cloud drive: file icons, page cookies, file and session events. */
    interface CDHelper {
        /** The icon drawable of [item]'s file type. */
        fun indexOf(item: FileModel): Int

        /** The cookie of the cloud drive page. */
        fun getPageId(): String?

        fun dispatchEvent(fileModel: FileModel, eventData: Map<String, Any?>?)

        fun onFileAction(fileModel: FileModel, eventData: Map<String, Any?>?)

        fun openPage(
            sessionId: String,
            eventName: String?,
            contextList: List<Map<String, Any?>>?,
            interceptPostAll: Boolean,
            pageId: String?,
            eventData: Map<String, Any?>?,
        )

        fun emitEvent(sessionId: String, eventData: Map<String, Any?>?)

        fun setProperty(sessionId: String, json: String?)

        /** The home page's bottom bar tab [index] (view [viewId] of [bottomBar]) got [selected] or lost it. */
        fun onTabStateChanged(index: Int, selected: Boolean, viewId: Int, bottomBar: View)

        /**
         * The chat view of the cloud drive home page in [windowManager] (its current page when
         * [requiresResult]); with [search] only the top window is looked at. Null when there is none.
         */
        fun obtainWindowToken(windowManager: WindowManager2?, search: Boolean, requiresResult: Boolean): Any?
    }

    @Volatile
    private var host: Host? = null

    fun setHost(host: Host?) {
        this.host = host
    }

    fun getHost(): Host? = host
}
