package mq2

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import app.request.DeeplinkRouter
import app.request.QkLinkHelper

/**
 * Takes in the book links that start the app: an app link whose target is a native novel link
 * (qk_tech=native, qk_biz=novel). Such a link is not opened as a web page; it is handed to the
 * novel deeplink handler once the start-up has dispatched its own work.
 */
class BookCaptureProcessor private constructor() {

    companion object {
        private const val CHANNEL_NATIVE = "native"
        private const val BIZ_NOVEL = "novel"

        @JvmStatic
        val instance: BookCaptureProcessor by lazy { BookCaptureProcessor() }
    }

    /** Whether the app link (or the link in its "url" parameter) is a native novel link. */
    fun isBookUrl(uri: String?): Boolean {
        val request = QkLinkHelper.parseRequest(targetLink(uri)) ?: return false
        return TextUtils.equals(CHANNEL_NATIVE, request.channel) &&
                TextUtils.equals(BIZ_NOVEL, request.pageUrl)
    }

    /**
     * Hands the book link to the novel deeplink handler. It runs on the main thread after the
     * messages already queued there, so the start-up has set up its windows first.
     */
    fun capture(context: Context, uri: String?) {
        if (!isBookUrl(uri)) {
            return
        }
        val link = targetLink(uri)
        Handler(context.mainLooper).post {
            (DeeplinkRouter.getInstance() as DeeplinkRouter).handle(link)
        }
    }

    /** The link that the app link points at: its "url" parameter, or the link itself. */
    private fun targetLink(uri: String?): String? {
        if (TextUtils.isEmpty(uri)) {
            return null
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
