package com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * The loading page of the tracking card: a spinner over a line of text. It follows the card's
 * [AiTrackCardHolder.ViewState]: shown at once for LOAD, faded out when the card leaves LOAD.
 */
class AiTrackLoadPage(
    parent: FrameLayout,
    private val longClick: View.OnLongClickListener,
    val blockHandler: QuarkCustomBlockHandler,
    params: CardPage.CardPageParams,
) : CardPage<String>(LinearLayout(parent.context).apply {
    orientation = LinearLayout.VERTICAL
    gravity = Gravity.CENTER
}, params) {

    private val progress = ProgressBar(parent.context)
    private val text = TextView(parent.context).apply {
        textSize = 14f
        gravity = Gravity.CENTER
        setText(R.string.ai_track_loading)
    }
    private var state: AiTrackCardHolder.ViewState? = null
    private var pendingFade: (() -> Unit)? = null

    init {
        val root = view as LinearLayout
        val size = DpValues.dpToPx(28f)
        root.addView(progress, LinearLayout.LayoutParams(size, size))
        root.addView(text, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = DpValues.dpToPx(12f)
        })
    }

    fun longClickListener(): View.OnLongClickListener = longClick

    /** The state of the last switch, null before the first. */
    fun currentViewState(): AiTrackCardHolder.ViewState? = state

    /**
     * Switches to [newState]. LOAD shows the page at once; leaving LOAD fades it out and returns
     * when the fade has ended (or at once when the page is not on screen).
     */
    suspend fun switchState(newState: AiTrackCardHolder.ViewState) {
        state = newState
        val page = view
        page.animate().cancel()
        pendingFade?.invoke()
        pendingFade = null
        if (newState == AiTrackCardHolder.ViewState.LOAD) {
            page.alpha = 1f
            return
        }
        if (!page.isShown) {
            page.alpha = 1f
            return
        }
        suspendCancellableCoroutine { cont ->
            pendingFade = { if (cont.isActive) cont.resume(Unit) }
            page.animate().alpha(0f).setDuration(FADE_MS).withEndAction {
                page.alpha = 1f
                pendingFade = null
                if (cont.isActive) cont.resume(Unit)
            }.start()
            cont.invokeOnCancellation { page.post { page.animate().cancel(); page.alpha = 1f } }
        }
    }

    /** A non-empty [data] replaces the loading line. */
    override fun setData(data: String?, latest: Boolean) {
        if (data.isNullOrEmpty()) text.setText(R.string.ai_track_loading) else text.text = data
    }

    override fun onThemeChanged() {
        text.setTextColor(ResourceUtil.getColor("Text_Grey2"))
    }

    override fun onContentShow() {
        view.alpha = 1f
    }

    private companion object {
        const val FADE_MS = 200L
    }
}
