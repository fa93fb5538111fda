package hostbridge

import android.content.Context
import android.net.Uri
import app.bridge2.AiOfficeManagerProvider

/**
 * The chat module's navigator: opens a url that chat content points to. Web urls open as a web
 * page with the given title; any other scheme goes to the host through [AiOfficeManagerProvider].
 */
object NavigatorProvider {

    @JvmStatic
    fun get(): NavigatorProvider = this

    /** [context] is the caller's context, when it has one; the host opens the page itself. */
    fun open(url: String, title: String?, context: Context? = null) {
        val scheme = Uri.parse(url).scheme
        if (scheme == "http" || scheme == "https") {
            AiOfficeManagerProvider.get().openWebPage(url, title = title)
        } else {
            AiOfficeManagerProvider.get().openUrl(url)
        }
    }
}
