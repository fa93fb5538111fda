package touch

import android.view.MotionEvent
import com.alrivik.feature.webwindow.webview.WebViewWrapper

/**
 * Content of a draggable result panel: the panel asks it how far it is scrolled where a touch
 * lands, so a drag moves the panel only while the content is at its top.
 */
interface TouchInterceptor {

    /** How far the content under [event] is scrolled; 0 when it is at its top (or has no content). */
    fun getScrollY(event: MotionEvent?): Int

    /** Scrolls the content back to its top; content that does not scroll by itself has nothing to reset. */
    fun resetScrollY() {}

    /** The web view that shows the content, if the content is a web page. */
    fun getContentWebView(): WebViewWrapper? = null
}
