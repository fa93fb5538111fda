/*
 * Builds a feed header from an inflated layout plus a message entry added in code, and routes its
 * taps. The settings and refresh entries share one slot and call back into the hosting page, the
 * message entry opens messages or login, and taps on the indicator reach their listeners through a
 * gesture detector on the whole header. Two flags decide the slot: settingMode picks which entry
 * shows and publishVisible can hide both, while switchHeaderMode, setPublishVisible and
 * setPublishButtonAlpha all write the same two views' visibility and alpha. The icon tint is
 * applied once at construction and then kept current by a skin listener held only while attached.
 */
package com.norveza.platform.community.quark.feed.widget

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.RotateAnimation
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.community.skin.CommunitySkinScene
import postentry.PostRefreshCallback
import postentry.PostSettingEntryCallback
import com.bririlin.browser.R
import com.norveza.platform.community.quark.message.MenuMessageView
import com.norveza.platform.framework.api.AccountManagerApi
import com.norveza.platform.framework.api.router.RouterApi
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.skin.SkinHelper
import com.uc.application.novel.bookshelf.home.page.BookShelfNativePage
import locator.ServiceLocator
import b60.SkinAware
import app.service.api.EventService

class PostFeedHeaderView : ConstraintLayout, SkinAware, View.OnClickListener {
    private var headerIcon: ImageView? = null
    private var indicator: PostFeedHeaderIndicator? = null
    /**
     * Fired from the gesture listener's hit-test, not from the indicator view's own click
     * handling, and receives the indicator view as its argument.
     */
    private var indicatorClickListener: OnClickListener? = null
    /**
     * Fired on a double tap anywhere on the header, not only on the indicator.
     */
    private var indicatorDoubleClickListener: IndicatorDoubleClickListener? = null
    private var indicatorView: View? = null
    private var postRefreshCallback: PostRefreshCallback? = null
    private var postSettingEntryCallback: PostSettingEntryCallback? = null
    private var refreshView: PostFeedHeaderRefreshView? = null
    private var settingView: PostFeedHeaderSettingView? = null
    private var messageView: MenuMessageView? = null
    /** Which entry the shared slot shows: true settings, false refresh. */
    private var settingMode = true
    /** False while the page shows its floating publish entry instead of the slot. */
    private var publishVisible = true

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.qk_feed_post_header_view, this)
        this.headerIcon = findViewById<ImageView>(R.id.post_feed_header_icon)
        this.indicator = findViewById<PostFeedHeaderIndicator>(R.id.post_feed_header_indicator)
        this.indicatorView = findViewById<View>(R.id.view_indicator)
        this.settingView = findViewById<PostFeedHeaderSettingView>(R.id.post_feed_header_setting_enter)
        this.refreshView =
            findViewById<PostFeedHeaderRefreshView>(R.id.post_feed_header_publish_refresh)
        this.settingView!!.setOnClickListener(this)
        this.refreshView!!.setOnClickListener(this)
        // The starting mode comes from the layout's own visibility, so whichever entry the XML
        // shows defines the mode until switchHeaderMode is called.
        settingMode = this.settingView!!.visibility == VISIBLE

        // Built with a skin context for CommunitySkinScene and added in code rather than inflated,
        // so it draws with that scene's resources.
        messageView = MenuMessageView(SkinHelper.createSkinContext(context,
            CommunitySkinScene.skinProvider))
        messageView!!.setMessageIcon(R.drawable.novel_actionbar_menu_message_new)
        // LayoutParams take pixels, so the 40 by 38 dp size is converted for this display first.
        val widthDp = DensityUtils.dp2px(context, 40f)
        val heightDp = DensityUtils.dp2px(context, 38f)
        // Anchor the message entry to the indicator, the header icon and the right barrier
        val layoutParams = ConstraintLayout.LayoutParams(widthDp, heightDp).apply {
            topToBottom = R.id.post_feed_header_indicator
            bottomToBottom = R.id.post_feed_header_icon
            rightToLeft = R.id.right_barrier
        }
        addView(messageView, layoutParams)
        messageView!!.setOnClickListener(this)

        this.headerIcon!!.setImageDrawable(
            context.resources.getDrawable(
                R.drawable.topic_post_feed_header_left_icon
            )
        )
        // The detector watches the whole header, so indicator taps are found by hit-testing the
        // indicator's bounds rather than by a click listener on the indicator.
        val gestureDetector = GestureDetector(context, IndicatorGestureListener())
        setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }
        // Tints the icon once now; later skin changes arrive through the listener registered in
        // onAttachedToWindow.
        applySkin()
    }

    /**
     * Spins the refresh entry one full turn around its own centre (type 1 with pivots 0.5, 0.5 is
     * relative to the view itself) over 1000 ms; no repeat count is set, so it makes a single turn
     * per call.
     */
    fun startRefreshAnimation() {
        refreshView!!.startAnimation(
            RotateAnimation(
                0f,
                360f,
                1,
                0.5f,
                1,
                0.5f
            ).apply {
                duration = 1000
            }
        )
    }

    fun stopRefreshAnimation() {
        refreshView!!.clearAnimation()
    }

    /**
     * INVISIBLE rather than GONE keeps the indicator's space, so the message entry, whose top is
     * constrained to the indicator's bottom, stays in place.
     */
    fun setIndicatorVisible(isVisible: Boolean) {
        indicator!!.visibility = if (isVisible) VISIBLE else INVISIBLE
        indicatorView!!.visibility = if (isVisible) VISIBLE else INVISIBLE
    }

    fun setOnIndicatorClickListener(onClickListener: OnClickListener?) {
        indicatorClickListener = onClickListener
    }

    fun setOnIndicatorDoubleClickListener(indicatorDoubleClickListener2: IndicatorDoubleClickListener?) {
        indicatorDoubleClickListener = indicatorDoubleClickListener2
    }

    /**
     * The mode is recorded even while the slot is hidden, so a later setPublishVisible(true)
     * restores it. The entry being shown gets alpha 1 back in case setPublishButtonAlpha left it
     * faded, and the other entry is set GONE.
     */
    fun switchHeaderMode(z: Boolean) {
        settingMode = z
        if (!publishVisible) {
            return
        }
        if (z) {
            settingView!!.alpha = 1.0f
        } else {
            refreshView!!.alpha = 1.0f
        }
        settingView!!.visibility = if (z) VISIBLE else GONE
        refreshView!!.visibility = if (!z) VISIBLE else GONE
    }

    /**
     * Hides the settings/refresh slot while the page shows its floating publish entry; showing it
     * again brings back the entry of the current mode.
     */
    fun setPublishVisible(visible: Boolean) {
        // Only a change of value does anything, so repeated calls do not re-run switchHeaderMode
        // or re-hide the entries.
        if (publishVisible == visible) {
            return
        }
        publishVisible = visible
        if (visible) {
            switchHeaderMode(settingMode)
        } else {
            settingView!!.visibility = GONE
            refreshView!!.visibility = GONE
        }
    }

    /** Back to the resting state after a refresh: no spinning icon, the settings entry shown. */
    fun resetHeader() {
        stopRefreshAnimation()
        switchHeaderMode(true)
    }

    fun setPostRefreshCallback(postRefreshCallback2: PostRefreshCallback?) {
        postRefreshCallback = postRefreshCallback2
    }

    fun setPostSettingEntryCallback(postSettingEntryCallback2: PostSettingEntryCallback?) {
        postSettingEntryCallback = postSettingEntryCallback2
    }

    /**
     * Cross-fades the two entries with alphas summing to 1: f = 0.3 gives settings 0.3 and refresh
     * 0.7. Visibility is untouched, so only the entry switchHeaderMode left VISIBLE is seen.
     */
    fun setPublishButtonAlpha(f: Float) {
        settingView!!.alpha = f
        refreshView!!.alpha = 1.0f - f
    }

    override fun applySkin() {
        // Re-reads CO1 on every call and applies it as a lighting filter, so each skin change
        // re-tints the header icon.
        headerIcon!!.setColorFilter(SkinHelper.createLightingFilter(resources.getColor(R.color.CO1)))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the unregister in onDetachedFromWindow, so the skin listener is held only
        // while the view is attached.
        SkinHelper.registerSkinListener(context,
            this as SkinAware)
    }

    /**
     * Views are told apart by reference; each branch acts only when ClickUtils.isFastClick()
     * returns true and, for the settings and refresh entries, only when their callback is set.
     */
    override fun onClick(view: View) {
        if (settingView === view) {
            if (ClickUtils.isFastClick()) {
                // The callback is cast to BookShelfNativePage, so whatever is passed to
                // setPostSettingEntryCallback has to be that page.
                if (postSettingEntryCallback != null) {
                    (postSettingEntryCallback as BookShelfNativePage).openCommunitySetting()
                }
            }
        } else if (refreshView === view) {
            if (ClickUtils.isFastClick()) {
                // As with the settings entry, the refresh callback is cast to BookShelfNativePage,
                // so it has to be that page.
                if (postRefreshCallback != null) {
                    (postRefreshCallback as BookShelfNativePage).notifySheetOffset()
                }
            }
        }else if (messageView == view) {
            if (ClickUtils.isFastClick()) {
                // Logged in opens the message page; otherwise login is called with the hosting
                // activity. The click is tracked in both cases.
                val accountManagerApi: AccountManagerApi = ServiceLocator.get(AccountManagerApi::class.java)
                if (accountManagerApi.isAvailable) {
                    ServiceLocator.require(RouterApi::class.java).openPage("my_message", null)
                } else {
                    accountManagerApi.login(SkinHelper.findActivity(context), "", { _ -> })
                }
                EventService::class.java.let {
                    ServiceLocator.get(it)
                }.trackClick(
                    "page_main",
                    "page_main",
                    "page_main_top_operation_msg_entry_clk",
                    mapOf("page_name" to "书架")
                )
            }
        }

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context,
            this as SkinAware)
    }

    private inner class IndicatorGestureListener :
        GestureDetector.SimpleOnGestureListener() {
        /**
         * Notifies the double-tap listener wherever on the header the double tap lands, then
         * returns the default result.
         */
        override fun onDoubleTap(motionEvent: MotionEvent): Boolean {
            if (indicatorDoubleClickListener != null) {
                indicatorDoubleClickListener!!.onDoubleClick()
            }
            return super.onDoubleTap(motionEvent)
        }

        // Forwards taps that land inside the indicator's on-screen bounds
        override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {
            // isShown is false when the indicator or any ancestor is not visible, so taps are
            // ignored after setIndicatorVisible(false).
            if (indicatorView!!.isShown) {
                val intX = motionEvent.rawX.toInt()
                val intY = motionEvent.rawY.toInt()
                val iArr: IntArray = IntArray(2)
                indicatorView!!.getLocationOnScreen(iArr)
                val left = iArr[0]
                val top = iArr[1]
                val right = indicatorView!!.measuredWidth + left
                val bottom = indicatorView!!.measuredHeight + top
                // Edges are inclusive: with the indicator at screen position (100, 50) and
                // measured 80 by 30, a tap at (180, 80) hits and (181, 80) misses.
                val z = top <= intY && bottom >= intY && left <= intX && right >= intX
                if (z && indicatorClickListener != null) {
                    indicatorClickListener!!.onClick(indicatorView)
                }
            }
            return super.onSingleTapUp(motionEvent)
        }

        /**
         * Returning true claims the down event; otherwise the touch listener reports the gesture
         * unhandled and the detector misses the later events that taps and double taps need.
         */
        override fun onDown(motionEvent2: MotionEvent?): Boolean {
            return true
        }
    }

    interface IndicatorDoubleClickListener {
        fun onDoubleClick()
    }
}
