/*
 * Page event for loading a url, with a required target url and a weakly held window.
 */
package app.lanbetra

import com.alrivik.feature.webwindow.WebWindow
import java.lang.ref.WeakReference

data class LoadUrlEvent(
        val webWindow: WeakReference<WebWindow>,
        override val url: String
) : PageEvent("LoadUrl", 0, 1)
