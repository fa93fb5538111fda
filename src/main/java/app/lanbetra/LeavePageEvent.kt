/*
 * Records leaving a page; url defaults to the weakly held window's current url, or null once it is
 * collected.
 */
package app.lanbetra

import com.alrivik.feature.webwindow.WebWindow
import java.lang.ref.WeakReference

data class LeavePageEvent(
    val webWindow: WeakReference<WebWindow>,
    override val url: String? = webWindow.get()?.url
) : PageEvent("LeavePage", 0, 4)
