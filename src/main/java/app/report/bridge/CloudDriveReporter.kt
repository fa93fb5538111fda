/*
 * Routes icon lookups, image request headers and file, page and session events to the CD helper of
 * the current host, which is fetched again on every call. Each reporting method does nothing when
 * there is no host or helper. The icon lookup instead falls back to a default drawable.
 */
package app.report.bridge

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import app.bridge2.FeatureFlags
import cdhost.CdHostProvider

object CloudDriveReporter {

    /** 获取文件图标资源 ID，取不到 CDHelper 时用默认图标 */
    fun getFileIconRes(item: FileModel): Int {
        // The fallback applies whenever this chain yields null, including when the host or the
        // helper is missing.
        return CdHostProvider.getHost()?.getCDHelper()?.indexOf(item) ?: R.drawable.ic_cd_recent_others
    }

    /**
     * 构建带签名 Header 与 Cookie 的 GlideUrl
     */
    fun buildGlideUrl(url: String?): GlideUrl {
        val realUrl = url ?: ""
        // The same millisecond timestamp is sent as X-U-VCODE and signed for X-U-SIGN-WG, so both
        // headers must come from this one value.
        val now = System.currentTimeMillis().toString()
        // A missing KPS, signature or page ID produces an empty header value, not an omitted
        // header.
        val lazyHeaders = LazyHeaders.Builder()
            .addHeader("X-U-KPS-WG", FeatureFlags.signProvider.getKps().orEmpty())
            .addHeader("X-U-VCODE", now)
            .addHeader("X-U-SIGN-WG", FeatureFlags.signProvider.sign(now).orEmpty())
            .addHeader("Cookie", CdHostProvider.getHost()?.getCDHelper()?.getPageId().orEmpty())
            .build()
        return GlideUrl(realUrl, lazyHeaders)
    }

    /** 把单个文件及附加数据交给 CDHelper */
    fun reportFile(fileModel: FileModel, eventData: Map<String, Any?>?) {
        CdHostProvider.getHost()?.getCDHelper()?.dispatchEvent(fileModel, eventData)
    }

    /** 把单个文件的操作及可选附加数据交给 CDHelper */
    fun reportFileAction(fileModel: FileModel, eventData: Map<String, Any?>? = null) {
        CdHostProvider.getHost()?.getCDHelper()?.onFileAction(fileModel, eventData)
    }

    /** 把会话事件及列表上下文交给 CDHelper */
    fun reportSessionEvent(sessionId: String, eventName: String?, contextList: List<Map<String, Any?>>?, interceptPostAll: Boolean, pageId: String?, eventData: Map<String, Any?>?) {
        // The arguments are passed to openPage in the same order.
        CdHostProvider.getHost()?.getCDHelper()?.openPage(sessionId, eventName, contextList, interceptPostAll, pageId, eventData)
    }

    /** 把会话事件数据交给 CDHelper */
    fun reportSession(sessionId: String, eventData: Map<String, Any?>?) {
        CdHostProvider.getHost()?.getCDHelper()?.emitEvent(sessionId, eventData)
    }

    /** 把会话 ID 及对应的值交给 CDHelper */
    fun onSessionUpdate(sessionId: String, json: String?) {
        CdHostProvider.getHost()?.getCDHelper()?.setProperty(sessionId, json)
    }


}
