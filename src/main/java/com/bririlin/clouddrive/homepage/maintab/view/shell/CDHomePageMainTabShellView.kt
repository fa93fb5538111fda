/*
 * Hosts one card's root view and forwards host lifecycle, visibility, message and scroll events to
 * that card. Card size and container width reach the card only after initFlag turns true. Sizes
 * set earlier wait in pendingWidth and pendingHeight and are replayed on that transition. Width
 * comes from onMeasure into cardContainerWidthPx. onLayout or the init transition then posts a
 * single deferred sync, which hands each distinct width to the card once, tracked by appliedWidth.
 */
package com.bririlin.clouddrive.homepage.maintab.view.shell

import android.content.Context
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.SwitchCompat
import app.milevex.MileVexHost
import com.alrivik.ui.widget.DayNightListener
import mainwindow.MainWindowInterface
import progress.listener.ProgressListener

class CDHomePageMainTabShellView(
    context: Context,
    val mainWindowInterface: MainWindowInterface,
    val card: MileVexHost
) : FrameLayout(context), DayNightListener, ProgressListener {

    /**
     * Only a false-to-true change replays state. For example, setCardSize(300, 200) before init
     * stores the pair; setting initFlag to true then calls onIndexChanged(300, 200) once, and
     * setting true again does nothing.
     */
    var initFlag: Boolean = false
        set(value) {
            val becameInitialized = value && !field
            field = value
            if (becameInitialized && pendingWidth > 0 && pendingHeight > 0) {
                card.onIndexChanged(pendingWidth, pendingHeight)
            }
            if (becameInitialized && cardContainerWidthPx > 0 && cardContainerWidthPx != appliedWidth) {
                // Removing first keeps at most one sync queued even when layout and init both
                // request one.
                removeCallbacks(layoutRunnable)
                post(layoutRunnable)
            }
        }
    /**
     * Last size given to setCardSize. While either dimension is zero, the replay on init is
     * skipped.
     */
    private var pendingWidth = 0
    private var pendingHeight = 0
    /**
     * Width the card container needs, recomputed in onMeasure and read by onLayout, the initFlag
     * setter and syncCardWidth.
     */
    var cardContainerWidthPx = 0
        private set
    /**
     * Last width handed to the card; when it equals cardContainerWidthPx, no sync is scheduled.
     */
    private var appliedWidth = 0

    var heightDP = card.getScrollRatio()
    var index = -1
    var stateSwitch: SwitchCompat? = null
    private val layoutRunnable = Runnable { syncCardWidth() }

    val iCard: MileVexHost
        get() = card

    init {
        addView(card.initRootView())
    }

    /**
     * Runs later from the view's message queue, so it re-checks initFlag and the width at run time
     * instead of relying on the values from when it was posted.
     */
    private fun syncCardWidth() {
        if (!initFlag) return
        val widthPx = cardContainerWidthPx
        if (widthPx <= 0 || widthPx == appliedWidth) return
        appliedWidth = widthPx
        card.setContainerHeight(widthPx)
    }

    fun onShown() {
        card.refresh()
    }

    override fun onVisibilityChanged2(visible: Boolean) {
        card.onVisibilityChanged2(visible)
    }

    /** The home list scrolled: the card hears whether its shell is still visible enough. */
    fun onScrollChanged(currY: Int, maxScrollYInTab: Int) {
        card.onVisibilityChanged2(card.isShellVisible())
    }

    /**
     * The size is always remembered so the initFlag setter can replay it, but it reaches the card
     * immediately only after init.
     */
    fun setCardSize(width: Int, height: Int) {
        pendingWidth = width
        pendingHeight = height
        if (initFlag) {
            card.onIndexChanged(width, height)
        }
    }

    fun onHidden() {
        card.onCardRefresh()
    }

    override fun onCreate() {
    }

    override fun onDestroy() {
        removeCallbacks(layoutRunnable)
        card.onCardExpand()
    }

    /**
     * The width sync is posted rather than run inside the layout pass, and nothing is posted once
     * the current width has been applied.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val widthPx = cardContainerWidthPx
        if (widthPx > 0 && widthPx != appliedWidth) {
            removeCallbacks(layoutRunnable)
            post(layoutRunnable)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val child = card.initRootView()
        val childParams = child.layoutParams as? ViewGroup.MarginLayoutParams
        val horizontalMargin = (childParams?.leftMargin ?: 0) + (childParams?.rightMargin ?: 0)

        // An UNSPECIFIED width spec keeps the previous value. Otherwise the width is an explicit
        // child width plus margins, or else the available width minus padding, clamped at zero.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            cardContainerWidthPx = (
                if (childParams != null && childParams.width >= 0) {
                    childParams.width + horizontalMargin
                } else {
                    MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
                }
            ).coerceAtLeast(0)
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // A visible child's measured width plus margins overrides the estimate. With a 1080 exact
        // spec, 24 px padding on each side and a match-parent child, the estimate is 1032; a child
        // measured at 1000 with 16 px margins on each side also gives 1032.
        if (child.visibility != View.GONE && child.measuredWidth > 0) {
            cardContainerWidthPx = child.measuredWidth + horizontalMargin
        }
    }

    fun onMessage(code: Int, msg: Message) {
        card.onMessage(code, msg)
    }

    fun onNotification(code: Int, msg: Message) {
        card.onNotification(code, msg)
    }

    override fun onPause() {
        card.onCardAttached()
    }

    override fun onResume() {
        if (card.getCardKey() == "WonderfulMomentsCardFlutterView") {
            if (card.getInitFlag()) {
                card.onCardPause()
            } else if (!card.getInitFlag() && mainWindowInterface.flutterLoadFinish) {
                card.hideCard()
                card.resetCardState()
                card.onCardResume()
                card.onCardDetached()
                card.onCardPause()
            }
        } else {
            card.onCardPause()
        }
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun onFinished() {
        card.onFinished()
    }
}
