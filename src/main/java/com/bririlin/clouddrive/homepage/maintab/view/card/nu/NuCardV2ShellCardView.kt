package com.bririlin.clouddrive.homepage.maintab.view.card.nu

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.carousel.NuCardPager
import app.clouddrive.backup.BackupUtils
import com.bririlin.browser.R
import com.bririlin.clouddrive.homepage.maintab.view.card.nu.adapter.NuCardV2PagerAdapter
import com.bririlin.clouddrive.homepage.maintab.view.card.nu.helper.TelmeNiaGate
import com.bririlin.clouddrive.homepage.maintab.view.card.nu.helper.TelmeNiaUtils
import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.ui.resource.ResourceUtil
import events.DownloadEventTypes
import fv2.KeyValueStore
import nu.valvatec.resource.NuCardCtaRouter
import nu.valvatec.resource.TelmeNiaCardResourceManager
import telmenia.TelmeNiaReadyItem

/**
 * The second style of the cloud-drive home's guide card: the ready guide cards (animations
 * prepared by [TelmeNiaCardResourceManager]) in an endless pager that turns on by itself after each
 * card's dwell time, with a title, a page indicator and a close button. The card shows only while
 * the user may see it (see [TelmeNiaGate]) and there are ready cards; its height goes to the host
 * through [shellHeightHost] ([SHELL_HEIGHT_DP] shown, 0 hidden). A card click runs the card's
 * action; closing records the close for the user, so the card stays away.
 */
@SuppressLint("ViewConstructor")
class NuCardV2ShellCardView(context: Context) : FrameLayout(context) {

    /** The host card view's height, in dp, that this card writes and reads. */
    interface ShellHeightHost {
        fun setHeightDp(heightDp: Float)
        fun getHeightDp(): Float
    }

    var shellHeightHost: ShellHeightHost? = null

    lateinit var viewPager: ViewPager2
        private set
    var pagerAdapter: NuCardV2PagerAdapter? = null
        private set
    var autoScroller: AutoScroller? = null
        private set

    /** The raw (unwrapped) pager position last selected. */
    var pagerPosition: Int = 0

    /** The card now shown; null before any. */
    var currentCard: TelmeNiaReadyItem? = null

    /** The ready cards the pager pages through. */
    var cards: List<TelmeNiaReadyItem> = emptyList()
        private set

    private var titleView: TextView? = null
    private var indicatorView: LinearLayout? = null
    private var closeView: ImageView? = null
    private var pageChangeListener: NuCardPageChangeListener? = null

    private var built = false
    private var eligible = false
    private var closed = false
    private var destroyed = false
    private var tabVisible = true
    private var pageResumed = true
    private var onScreen = true
    private val seenPositions = HashSet<Int>()
    private var lastReportedRaw = -1
    private var lastStatus: String? = null

    /** The height the host should give this card now, in dp. */
    val heightOffsetDp: Float
        get() = if (isShowing()) SHELL_HEIGHT_DP else 0f

    // region build

    /** Builds the views (once) and shows the cards already ready. */
    fun resetCardState() {
        if (!built) {
            buildViews()
            built = true
        }
        applyTheme()
        onInitCardData()
    }

    private fun buildViews() {
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val header = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        titleView = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            maxLines = 1
        }
        header.addView(titleView, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        indicatorView = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        header.addView(indicatorView, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        closeView = ImageView(context).apply {
            setOnClickListener(NuCardClickListener(this@NuCardV2ShellCardView))
            val pad = dp(6f)
            setPadding(pad, pad, pad, pad)
        }
        header.addView(closeView, LinearLayout.LayoutParams(dp(28f), dp(28f)))
        header.setPadding(dp(12f), dp(8f), dp(6f), 0)
        column.addView(header, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        viewPager = ViewPager2(context)
        val adapter = NuCardV2PagerAdapter(ShellViewHolder(this))
        pagerAdapter = adapter
        viewPager.adapter = adapter
        viewPager.offscreenPageLimit = 1
        val listener = NuCardPageChangeListener(this)
        pageChangeListener = listener
        viewPager.registerOnPageChangeCallback(listener)
        column.addView(viewPager, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        autoScroller = AutoScroller(NuCardPagerBridge(this))
        addView(column, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    // endregion

    // region data

    /** Reads the ready cards, listens for new ones and checks whether the user may see the card. */
    fun onInitCardData() {
        if (destroyed) return
        TelmeNiaCardResourceManager.setReadyListener { items ->
            mainHandler.post { if (!destroyed) submitCards(items) }
        }
        submitCards(TelmeNiaCardResourceManager.getReadyItems())
        checkEligibility("init")
    }

    /** Reads the ready cards again and checks the gate again. */
    fun refresh() {
        if (destroyed) return
        submitCards(TelmeNiaCardResourceManager.getReadyItems())
        checkEligibility("refresh")
    }

    private fun submitCards(items: List<TelmeNiaReadyItem>) {
        if (!built) return
        val changed = items.map { it.cacheKey(false) } != cards.map { it.cacheKey(false) }
        if (!changed) return
        cards = items.toList()
        seenPositions.clear()
        pagerAdapter?.submitItems(cards)
        val start = if (cards.size > 1) Int.MAX_VALUE / 2 - (Int.MAX_VALUE / 2 % cards.size) else 0
        pagerPosition = start
        viewPager.setCurrentItem(start, false)
        currentCard = cards.getOrNull(wrapIndex(start))
        updateIndicator(cards.size, wrapIndex(start))
        updateTitle(currentCard)
        applyHeight()
        updatePlayback()
    }

    /** Whether the user may see the card now: logged out, or not closed and inside its time window. */
    private fun checkEligibility(reason: String) {
        val time = System.currentTimeMillis()
        val allowed = !TelmeNiaGate.shouldHideCard() &&
            TelmeNiaGate.resolveCardType(time) != TelmeNiaUtils.HomeNuCardType.DISMISS
        ShellVisibilityCallback(this, time, reason).invoke(allowed)
    }

    private fun handleEligibility(time: Long, reason: String, allowed: Boolean) {
        if (destroyed) return
        eligible = allowed
        lastStatus = "eligibility[$reason@$time]=$allowed, cards=${cards.size}, closed=$closed"
        TelmeNiaGate.logGate("NuCardV2 $lastStatus")
        applyHeight()
        updatePlayback()
    }

    // endregion

    // region pager callbacks (NuCardPageChangeListener)

    /** Maps a raw pager position onto the card list. */
    fun wrapIndex(rawPosition: Int): Int {
        val size = cards.size
        if (size <= 0) return 0
        return ((rawPosition % size) + size) % size
    }

    /** Animations and the auto-turn run only while the card is shown and on screen. */
    fun canAutoPlay(): Boolean = isShowing() && tabVisible && pageResumed && onScreen

    fun updateIndicator(size: Int, position: Int) {
        val indicator = indicatorView ?: return
        indicator.removeAllViews()
        if (size <= 1) return
        val active = if (ResourceUtil.isNightMode()) Color.parseColor("#CCFFFFFF") else Color.parseColor("#FF333333")
        val inactive = if (ResourceUtil.isNightMode()) Color.parseColor("#33FFFFFF") else Color.parseColor("#26000000")
        for (i in 0 until size) {
            val dot = View(context)
            dot.background = GradientDrawable().apply {
                cornerRadius = dp(2f).toFloat()
                setColor(if (i == position) active else inactive)
            }
            val params = LinearLayout.LayoutParams(if (i == position) dp(10f) else dp(4f), dp(4f))
            params.marginEnd = dp(3f)
            indicator.addView(dot, params)
        }
    }

    fun updateTitle(card: TelmeNiaReadyItem?) {
        titleView?.text = card?.title.orEmpty()
    }

    /** Remembers that the card at [position] (wrapped) has been shown. */
    fun markCardSeen(position: Int) {
        seenPositions.add(position)
    }

    /** Reports the display of the card at [rawPosition], once per page turn, while shown. */
    fun reportCardDisplay(rawPosition: Int) {
        if (!isShowing() || rawPosition == lastReportedRaw) return
        val card = cards.getOrNull(wrapIndex(rawPosition)) ?: return
        lastReportedRaw = rawPosition
        val params = CloudDriveStats.buildBaseParams().also { it.putAll(CloudDriveStats.buildExtraParams()) }
        params["card_id"] = card.cardId
        params["resource_key"] = card.resourceKey
        params["config_version"] = card.configVersion
        params["position"] = wrapIndex(rawPosition).toString()
        CloudDriveStats.commitEvent(
            "page_clouddrive_home", "homepage", "nu_guidance", "display", "nu_guidance_display", null, params
        )
    }

    // endregion

    // region host lifecycle (MainHomeTelmeNiaShellCardView)

    fun onCardClick() {
        updatePlayback()
    }

    fun onVisibilityChanged2(isVisible: Boolean) {
        onScreen = isVisible
        if (isVisible) reportCardDisplay(pagerPosition)
        updatePlayback()
    }

    fun onTabShow() {
        tabVisible = true
        updatePlayback()
    }

    fun onTabHide() {
        tabVisible = false
        updatePlayback()
    }

    fun onCardResume() {
        pageResumed = true
        checkEligibility("resume")
    }

    fun onCardPause() {
        pageResumed = false
        updatePlayback()
    }

    /**
     * When the backup the card guides to is running (told by [DownloadEventTypes.DISMISS]), the
     * card hides; other notifications change nothing.
     */
    fun onNotification(notify: Int, msg: Message) {
        if (notify == DownloadEventTypes.DISMISS && BackupUtils.isTaskRunnable()) {
            closeCard(-1)
        }
    }

    /** Theme or state change: repaints and re-reads the gate. */
    fun onFinished() {
        applyTheme()
        pagerAdapter?.onThemeChanged()
        checkEligibility("finished")
    }

    fun onLifeCycleDestroy() {
        destroyed = true
        autoScroller?.stop()
        pageChangeListener?.let { if (built) viewPager.unregisterOnPageChangeCallback(it) }
        pageChangeListener = null
        pagerAdapter?.releaseAll()
        TelmeNiaCardResourceManager.setReadyListener(null)
        mainHandler.removeCallbacksAndMessages(null)
    }

    /** A line about the card's state for the host's diagnostics; null before any check. */
    fun getDebugStatus(): String? = lastStatus?.let { "V2 $it, showing=${isShowing()}" }

    /**
     * Closes the card. Code 0 is the user's close: it is recorded for the user, so the card stays
     * away. Other codes (e.g. -1 when the backup it guides to is done) only hide it now.
     */
    fun closeCard(code: Int) {
        if (code == 0) {
            KeyValueStore.putBoolean(
                MainHomeTelmeNiaShellCardView.KEY_CLOSE_TAG + UserInfoProxy.getInstance().uid, true
            )
        }
        closed = true
        lastStatus = "closed($code)"
        applyHeight()
        updatePlayback()
    }

    // endregion

    private fun isShowing(): Boolean = eligible && !closed && cards.isNotEmpty()

    private fun applyHeight() {
        visibility = if (isShowing()) VISIBLE else GONE
        shellHeightHost?.setHeightDp(heightOffsetDp)
    }

    private fun updatePlayback() {
        if (!built) return
        if (canAutoPlay()) {
            pagerAdapter?.playOnly(wrapIndex(pagerPosition))
            autoScroller?.start()
            autoScroller?.resume()
        } else {
            autoScroller?.pause()
            pagerAdapter?.pauseAll()
        }
    }

    private fun applyTheme() {
        val night = ResourceUtil.isNightMode()
        titleView?.setTextColor(if (night) Color.parseColor("#CCFFFFFF") else Color.parseColor("#FF222222"))
        closeView?.setImageDrawable(
            context.getDrawable(if (night) R.drawable.nu_card_more1_dark else R.drawable.nu_card_more1)
        )
        background = GradientDrawable().apply {
            cornerRadius = dp(12f).toFloat()
            setColor(if (night) Color.parseColor("#FF1A1A1A") else Color.WHITE)
        }
        updateIndicator(cards.size, wrapIndex(pagerPosition))
    }

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()

    /**
     * Turns the pager one page on after the shown card's dwell time ([DEFAULT_DWELL_MILLIS] when it
     * has none). Paused while the card can't play; [restartAt] starts the wait again after a turn.
     */
    inner class AutoScroller(private val pager: NuCardPager) {
        private var started = false
        private var paused = false
        private var pending: Runnable? = null

        fun start() {
            if (started) return
            started = true
            schedule(pager.getCurrentPosition())
        }

        fun stop() {
            started = false
            cancel()
        }

        fun pause() {
            paused = true
            cancel()
        }

        fun resume() {
            if (!started || !paused) return
            paused = false
            schedule(pager.getCurrentPosition())
        }

        fun restartAt(rawPosition: Int) {
            if (!started || paused) return
            cancel()
            schedule(rawPosition)
        }

        private fun cancel() {
            pending?.let { mainHandler.removeCallbacks(it) }
            pending = null
        }

        private fun schedule(rawPosition: Int) {
            if (!started || paused || cards.size <= 1) return
            val dwell = cards.getOrNull(wrapIndex(rawPosition))?.dwellMillis?.takeIf { it > 0 } ?: DEFAULT_DWELL_MILLIS
            val next = Runnable {
                pending = null
                if (started && !paused && cards.size > 1) {
                    pager.setCurrentPosition(pager.getCurrentPosition() + 1, true)
                }
            }
            pending = next
            mainHandler.postDelayed(next, dwell)
        }
    }

    companion object {
        /** Height of the shown card, in dp. */
        const val SHELL_HEIGHT_DP = 138f

        /** Dwell time of a card that gives none, in ms. */
        const val DEFAULT_DWELL_MILLIS = 4000L

        private val mainHandler = Handler(Looper.getMainLooper())

        /** The gate's answer for [view], checked at [time] for [reason]. */
        @JvmStatic
        fun onEligibilityResult(view: NuCardV2ShellCardView, time: Long, reason: String, eligible: Boolean): Any {
            view.handleEligibility(time, reason, eligible)
            return Unit
        }

        /** A click on the card [item] at [position] (wrapped): runs the card's action. */
        @JvmStatic
        fun onItemClick(view: NuCardV2ShellCardView, item: TelmeNiaReadyItem, position: Int) {
            if (!view.isShowing()) return
            view.currentCard = item
            val params = CloudDriveStats.buildBaseParams().also { it.putAll(CloudDriveStats.buildExtraParams()) }
            params["card_id"] = item.cardId
            params["position"] = position.toString()
            params["action"] = item.action
            CloudDriveStats.commitEvent(
                "page_clouddrive_home", "homepage", "nu_guidance", "click", "nu_guidance_click", null, params
            )
            NuCardCtaRouter.handleCtaAction(item, item.action)
        }
    }
}
