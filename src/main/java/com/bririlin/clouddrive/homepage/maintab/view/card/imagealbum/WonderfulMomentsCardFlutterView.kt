/*
 * Hosts an embedded Flutter page as a home-page card and switches its shell height between a
 * width-scaled expanded height, a fixed 55dp collapsed height and a 1dp hidden height in response
 * to card messages. The Flutter view wrapper arrives through a callback in a creation message sent
 * from hideCard, and resetCardState attaches it to this view. A solid placeholder added in
 * onFinished covers the Flutter content until its first frame is displayed. The expanded flag and
 * the visibility, both set in onMessage, decide which height setContainerHeight and onIndexChanged
 * reapply later. Shell height, order, visibility and initialization state are kept by
 * MileVexDefaults.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.imagealbum

import android.content.Context
import android.graphics.Color
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.webkit.ValueCallback
import android.widget.FrameLayout
import messages.CardMessages
import app.milevex.MileVexHost
import app.milevex.MileVexHost.MileVexDefaults
import com.bririlin.clouddrive.flutter.CloudAppPlugin
import com.bririlin.clouddrive.homepage.contract.card.ContainerPosition
import com.bririlin.clouddrive.homepage.maintab.view.shell.CDHomePageMainTabShellView
import com.bririlin.flutter.NewFlutterImp
import com.alrivik.feature.flutter.NewFlutterViewWrapper
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.msg.MessageDef
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener
import messagecenter.MessageCenter
import progress.listener.ProgressListener

class WonderfulMomentsCardFlutterView(context: Context): FrameLayout(context), MileVexHost, ProgressListener {
    /**
     * Set by CARD_EXPAND and cleared by CARD_COLLAPSE; CARD_HIDE leaves it as it is.
     * setContainerHeight and onIndexChanged read it to choose the height they reapply.
     */
    private var expanded = false
    /**
     * Solid cover over the Flutter content, created and added in onFinished and removed by
     * firstFrameListener.
     */
    private var placeholderView: FrameLayout? = null

    private var flutterViewWrapper: NewFlutterViewWrapper? = null

    /**
     * Registered on the Flutter view in onCardPause, so the placeholder is only dropped after that
     * registration has happened.
     */
    private val firstFrameListener = object : FlutterUiDisplayListener {
        override fun onFlutterUiDisplayed() {
            // Drop the placeholder once Flutter has drawn its first frame
            if (placeholderView != null) {
                removeView(placeholderView)
            }
        }

        override fun onFlutterUiNoLongerDisplayed() {
        }
    }

    /**
     * Threshold in pixels, because MotionEvent coordinates are pixels; it is not scaled by screen
     * density.
     */
    private val touchSlop = 20f
    private var downX = 0f
    private var downY = 0f
    /**
     * Only steers whether the parent may intercept; the return value is FrameLayout's own, so this
     * view does not take the gesture itself. Example: a move of dx=30, dy=10 passes the 20 slop
     * and is horizontal, so the parent is blocked; dx=5, dy=40 is vertical, so the parent may take
     * it.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                // Each new gesture lets the parent intercept again, undoing a block left from a
                // previous horizontal drag.
                parent.requestDisallowInterceptTouchEvent(false)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                val dy = ev.y - downY

                if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    // 滑动方向判断：水平滑动则拦截
                    if (Math.abs(dx) > Math.abs(dy)) {
                        parent.requestDisallowInterceptTouchEvent(true)  // 阻止父容器拦截
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false) // 允许父容器拦截（比如上下滚动）
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Width in dp divided by 375, using the measured width once laid out and the configuration's
     * screen width before that. Example: 1080px at density 3 is 360dp, giving a ratio of 0.96.
     */
    private fun getScreenWidthRadio(): Float {
        val sysWidth: Float = if (width > 0) {
            width.toFloat() / resources.displayMetrics.density
        } else {
            resources.configuration.screenWidthDp.toFloat()
        }

        return sysWidth / 375
    }

    /**
     * The containerHeight argument is not used; the expanded height is reapplied only while
     * visible, expanded and laid out, and skipped when the shell already has that height.
     */
    override fun setContainerHeight(containerHeight: Int) {
        if (visibility != VISIBLE || !expanded || width <= 0) {
            return
        }
        // Example: a ratio of 0.96 gives 74 + 126.72 = 200.72dp; onIndexChanged and onMessage use
        // the same formula.
        val expandHeightDp: Float = (74 + 132 * getScreenWidthRadio())
        if (getShellHeightDp() == expandHeightDp) {
            return
        }
        MileVexDefaults.applyShellHeight(this, expandHeightDp)
    }

    override fun getVisibleThreshold(): Float {
        return 0.5f
    }

    override fun getLowVisibleThreshold(): Float {
        return 0.1f
    }

    override fun getScrollRatio(): Float {
        return 1f
    }

    override fun getContainerPosition(): ContainerPosition {
        return ContainerPosition.CONTAINER_BODY
    }

    override fun getCardContainerWidthPx(): Int {
        return MileVexDefaults.measureCardContainerWidth(this)
    }

    /**
     * Gap in dp between this view's bottom edge and the bottom of the shell's main window view, or
     * 0 when the parent is not the shell view or its main window interface is not a View. Example:
     * window top 0 and height 2400px, card top 1800px and height 300px at density 3 give (2400 -
     * 2100) / 3 = 100dp.
     */
    fun getDistanceToScreenBottom(): Float {
        val parentView: ViewParent? = parent
        if (parentView is CDHomePageMainTabShellView) {
            val mainWindowInterfService = parentView.mainWindowInterface
            if(mainWindowInterfService is View) {
                val location: IntArray = IntArray(2)
                getLocationOnScreen(location)

                val parentLocation: IntArray = IntArray(2)
                mainWindowInterfService.getLocationOnScreen(parentLocation)

                val finalY = parentLocation[1] + mainWindowInterfService.height;
                val selfEndY = location[1] + height
                return (finalY-selfEndY)/resources.displayMetrics.density
            }
        }
        return 0f
    }

    override fun initRootView(): View {
        return this
    }

    override fun getCardKey(): String = "WonderfulMomentsCardFlutterView"

    override fun getInitFlag(): Boolean {
        return MileVexDefaults.isShellInitialized(this)
    }

    override fun refresh() {
    }

    /**
     * Sends "1" only after onCardDetached has marked the shell initialized; onCardCollapse sends
     * "0" under the same condition.
     */
    override fun onCardClick() {
        if (getInitFlag()) {
            CloudAppPlugin.sendMemoriesCardStatus("1")
        }
    }

    override fun onVisibilityChanged2(visible: Boolean) {
    }

    override fun getShellHeightDp(): Float {
        return MileVexDefaults.getShellHeightDP(this)
    }

    override fun getShellOrder(): Int? {
        return MileVexDefaults.getShellIndex(this)
    }

    override fun isCardExpanded(): Boolean {
        return true
    }

    override fun isShellVisible(): Boolean {
        return MileVexDefaults.isCardVisibleEnough(this)
    }

    override fun onCardRefresh() {

    }

    override fun onCardResume() {

    }

    override fun onCardPause() {
        flutterViewWrapper?.onStart()
        flutterViewWrapper?.onResume()

        val flutterImpl: NewFlutterImp? = flutterViewWrapper?.getFlutterImpl()
        // Removing before adding keeps a single registration of firstFrameListener when this
        // method runs more than once.
        flutterImpl?.getFlutterView2()?.removeOnFirstFrameRenderedListener(firstFrameListener)
        flutterImpl?.getFlutterView2()?.addOnFirstFrameRenderedListener(firstFrameListener)
    }

    override fun onCardExpand() {
        flutterViewWrapper?.onStop()
        flutterViewWrapper?.onDestroy()
    }

    override fun onCardAttached() {
        flutterViewWrapper?.onPause()
    }

    override fun onCardDetached() {
        MileVexDefaults.markShellInitialized(this)
    }

    override fun onCardCollapse() {
        if (getInitFlag()) {
            CloudAppPlugin.sendMemoriesCardStatus("0")
        }
    }

    /**
     * pagerPos and totalCount are not used; while visible, this reapplies the expanded formula
     * height or 55dp according to expanded.
     */
    override fun onIndexChanged(pagerPos: Int, totalCount: Int) {
        if (visibility != VISIBLE) {
            return
        }
        var targetHeightDp = 0f
        if (expanded) {
            targetHeightDp = (74 + 132 * getScreenWidthRadio())
            MileVexDefaults.applyShellHeight(this, targetHeightDp)
        } else {
            targetHeightDp = 55f
            MileVexDefaults.applyShellHeight(this, targetHeightDp)
        }
    }

    /**
     * Attaches the wrapper, if the creation callback has delivered one, filling this view, then
     * hides the card until a CARD_EXPAND or CARD_COLLAPSE message makes it VISIBLE.
     */
    override fun resetCardState() {
        flutterViewWrapper?.let {
            addView(it, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        visibility = INVISIBLE
    }

    override fun hideCard() {
        val data: HashMap<String, Any> = HashMap()
        data["deeplink"] = "https://www.deeplink.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/memories_home_card_page&qk_params=%7B%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%2C%22params%22%3A%7B%22tab%22%3A%22file%22%2C%22filePageType%22%3A%22image%22%7D%7D"
        // The wrapper comes back only through this callback, which stores it for resetCardState,
        // onFinished and the lifecycle methods.
        data["callback"] = ValueCallback<NewFlutterViewWrapper> { flutterViewWrapper = it}
        MessageCenter.getInstance().send(MessageDef.MSG_CREATE_EMBEDED_FLUTTER_VIEW, 0, 0, data)

        // These calls reach a new wrapper only if the callback already ran during send; otherwise
        // flutterViewWrapper is still null or holds an earlier wrapper.
        flutterViewWrapper?.onCreate()
        flutterViewWrapper?.onStart()
    }

    /**
     * Each card-state branch returns early when the card is already in the requested state, so
     * repeated messages do not reapply the height or flip the flags.
     */
    override fun onMessage(msgId: Int, message: Message) {
        if (msgId == CardMessages.CARD_EXPAND) {
            val expandHeightDp: Float = (74 + 132 * getScreenWidthRadio())
            if (visibility == VISIBLE && getShellHeightDp() == expandHeightDp) {
                return
            }
            MileVexDefaults.applyShellHeight(this, expandHeightDp)
            visibility = VISIBLE
            expanded = true
        } else if (msgId == CardMessages.CARD_COLLAPSE) {
            val collapseHeightDp: Float = 55f
            if (visibility == VISIBLE && getShellHeightDp() == collapseHeightDp) {
                return
            }
            MileVexDefaults.applyShellHeight(this, collapseHeightDp)
            visibility = VISIBLE
            expanded = false
        } else if (msgId == CardMessages.CARD_HIDE) {
            if (visibility == INVISIBLE) {
                return
            }
            // Hiding shrinks the shell to 1dp but keeps expanded as it was.
            MileVexDefaults.applyShellHeight(this, 1f)
            visibility = INVISIBLE
        } else if (msgId == MessageDef.MSG_GET_MEMORIES_HOME_CARD_POSITION) {
            // Requires message.obj to be a HashMap with a non-null ValueCallback<Float> under
            // "callback"; otherwise the cast or the !! throws. The callback receives the result of
            // getDistanceToScreenBottom, in dp.
            val data: HashMap<String, Any> = message.obj as  HashMap<String, Any>
            val callback = data.get(
                "callback"
            ) as ValueCallback<Float>?
            callback!!.onReceiveValue(getDistanceToScreenBottom())
        }
    }

    override fun onNotification(msgId: Int, message: Message) {
        MileVexDefaults.ignoreMessage(this, msgId, message)
    }

    override fun setMileVexState(isShow: Boolean) {
        MileVexDefaults.saveCardShowState(this, isShow)
    }

    override fun getMileVexState(): Boolean {
        return MileVexDefaults.readCardShowPreference(this)
    }

    /**
     * Replaces any earlier placeholder so only one is attached, colours it and the wrapper to
     * match the theme, and adds it last so it draws above the Flutter view until
     * firstFrameListener removes it.
     */
    override fun onFinished() {
        if (placeholderView != null) {
            removeView(placeholderView)
        }
        placeholderView = FrameLayout(context)
        if (ResourceUtil.isDarkMode()) {
            flutterViewWrapper?.setBackgroundColor(Color.BLACK)
            placeholderView?.setBackgroundColor(Color.BLACK)
        } else {
            // The same fixed colour value goes on both views, so in light mode the placeholder
            // matches the Flutter view's background.
            flutterViewWrapper?.setBackgroundColor(-657673)
            placeholderView?.setBackgroundColor(-657673)
        }
        addView(placeholderView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
