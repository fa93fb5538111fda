/*
 * Hosts the store's web view inside nested layers: this frame holds an overlay container, which is
 * a fading OverlayFrameLayout under the immersive theme and a plain FrameLayout otherwise. That
 * container holds a TouchControlLayer, which holds the web view. Setup reads the chat window
 * context to choose margins, then reports CONTENT_READY to the store. Content moves vertically
 * through translationY on the touch layer. translateContent and onImeVisibilityChanged share
 * imeShowing and imeAnimating so the input bar height is added and removed in pairs. On draggable
 * windows a touch listener on the inner web view turns gestures into CONTENT_TOUCH or HIT_IMAGE
 * actions.
 */
package com.alrivik.chat.web

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import com.uc.compass.export.view.ICompassWebView
import com.uc.webview.export.WebView
import com.alrivik.chat.input.getCollapsedInputHeight
import com.alrivik.chat.input.getExpandedInputHeight
import com.alrivik.chat.theme.ThemeType
import app.input.text.BottomOverlayView
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import kotlin.math.max

@SuppressLint("ClickableViewAccessibility")
class ChatContentWebView(val windowId: Int, context: Context, val store: ContentWebVModel) :
    FrameLayout(context), AiModelConfigManager, WebContentControl {


    /**
     * Taken from store.webView during init and never reassigned.
     */
    private val compassWebView: ICompassWebView

    //针对内容区域的控制
    private var imeShowing: Boolean = false
    /**
     * True while the input bar height is counted in the touch layer's translationY. The
     * compareAndSet calls in onImeVisibilityChanged use it so the height is added once and removed
     * once.
     */
    private val imeAnimating = AtomicBoolean(false)

    fun getWebView(): ICompassWebView {
        return compassWebView
    }

    override fun getView(): View {
        return this
    }

    /**
     * Delegates to the store, so this view and the store share one bridge.
     */
    override val messageBridger: MessageBridge
        get() = store.messageBridger


    private val overlayContainer: View
    /**
     * Holds the bottom margin chosen in init. In embed mode it stays 0, because that branch leaves
     * bottomMargin at its default. Later input-height changes do not update it.
     */
    override var hardcodeBottomMargin: Float = 0f
    override val bottomPadding
        get() = store.chatWindowContext.paddingConfig().bottom()

    /**
     * Negates translationY, so a layer moved up by 120px reports 120.
     */
    override val translationHeight: Float
        get() = -animationView.translationY

    /**
     * Immersive mode drops the container's top margin to 0 and turns the fade off. Otherwise it
     * restores the content rect's top margin and turns the fade back on.
     */
    fun setImmersiveMode(immersiveMode: Boolean) {
        val layoutParams = overlayContainer.layoutParams as FrameLayout.LayoutParams
        if (immersiveMode) {
            layoutParams.topMargin = 0
            updateOverlay(false)
        } else {
            layoutParams.topMargin = store.chatWindowContext.layoutInfo().contentRect().top
            updateOverlay(true)
        }
    }

    /**
     * The TouchControlLayer that both wraps the web view and is moved by the translate methods;
     * init casts it back to reach vModel and addView.
     */
    override val animationView: View = TouchControlLayer(context)

    //内容区触摸监听：区分拖动与点击
    private class TouchListener(
        private val touchSlop: Int,
        private val host: ChatContentWebView,
    ) :
        View.OnTouchListener {
        // Stays true from the first move past the slop until the next down, so the finishing up
        // event sends nothing more.
        var moved: Boolean = false
        var downX: Float = 0f
        var downY: Float = 0f
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            if (event == null) {
                return false
            }
            when (event.actionMasked) {
                // event.x and event.y read pointer index 0, so a second finger going down resets
                // the origin to the first finger's current spot.
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                    downX = event.x
                    downY = event.y
                    moved = false
                }

                MotionEvent.ACTION_MOVE -> {
                    val x = event.x
                    val y = event.y
                    // Uses a strict greater-than, and every move event past the slop sends
                    // CONTENT_TOUCH again, so one drag can send many actions.
                    val isMove =
                        abs(x - downX) > touchSlop || abs(y - downY) > touchSlop
                    if (isMove) {
                        moved = true
                        host.store.handleAction(ContentAction.CONTENT_TOUCH)
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_CANCEL -> {
                    val x = event.x
                    val y = event.y
                    if (moved) {
                        return false
                    }
                    // Uses a strict less-than, so with slop 10 an up at dx = 10 that never crossed
                    // the slop while moving is not a click and sends CONTENT_TOUCH.
                    val isClick =
                        abs(x - downX) < touchSlop && abs(y - downY) < touchSlop
                    if (!isClick) {
                        host.store.handleAction(ContentAction.CONTENT_TOUCH)
                    } else {
                        // If the web view is missing, the gesture ends with no action.
                        val hitTestResult: WebView.HitTestResult =
                            host.getWebView().webView?.hitTestResult ?: return false
                        // Only the image hit-test type is sent as HIT_IMAGE; any other type counts as a
                        // content touch.
                        if (hitTestResult.type == WebView.HitTestResult.IMAGE_TYPE) {
                            host.store.handleAction(ContentAction.HIT_IMAGE)
                        }else{
                            host.store.handleAction(ContentAction.CONTENT_TOUCH)
                        }
                    }
                }
            }
            // Always returns false, so the web view still handles every event itself.
            return false
        }
    }

    /**
     * Order matters: the web view goes into the touch layer, the container is added with its
     * margins, and the layer goes into the container. Only then is CONTENT_READY sent, after the
     * hierarchy exists.
     */
    init {
        //创建，已经是compassWebView
        compassWebView = store.webView
        if (store.chatWindowContext.themeConfig().themeType == ThemeType.IMMERSIVE) {
            overlayContainer = OverlayFrameLayout(context)
        } else {
            overlayContainer = FrameLayout(context)
        }
        (animationView as TouchControlLayer).vModel = store
        val lytWeb = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        (animationView as FrameLayout).addView(compassWebView.view, lytWeb)

        val lpContentWebView =
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // Both branches use the content rect's top margin; only the non-embed branch also reserves
        // the expanded or collapsed input height at the bottom.
        if (store.chatWindowContext.isEmbedMode()) {
            //嵌入模式
            lpContentWebView.topMargin = store.chatWindowContext.layoutInfo().contentRect().top
        } else {
            //非嵌入模式
            lpContentWebView.topMargin = store.chatWindowContext.layoutInfo().contentRect().top
            if (store.chatWindowContext.inputState().isExpanded()) {
                lpContentWebView.bottomMargin = store.chatWindowContext.getExpandedInputHeight()
            } else {
                lpContentWebView.bottomMargin = store.chatWindowContext.getCollapsedInputHeight()
            }
        }
        hardcodeBottomMargin = lpContentWebView.bottomMargin.toFloat()
        addView(overlayContainer, lpContentWebView)
        (overlayContainer as ViewGroup).clipChildren = true;
        (overlayContainer as ViewGroup).addView(
            animationView,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )
        store.handleAction(ContentAction.CONTENT_READY)
        if (store.chatWindowContext.isDraggable()) {
            // The slop is never below 10px, even on displays whose system slop is smaller.
            val touchSlop =
                max(ViewConfiguration.get(context).scaledTouchSlop, 10)
            // The listener sits on the inner web view, not on this frame, and only draggable
            // windows get it.
            compassWebView.webView?.setOnTouchListener(TouchListener(touchSlop, this))
        }
    }

    /**
     * Returns null when the store's web view has no inner web view.
     */
    override fun getOriginUrl(): String? {
        return getWebView().webView?.originalUrl
    }

    /**
     * Has no effect when the container is a plain FrameLayout.
     */
    private fun updateOverlay(toogle: Boolean) {
        if (overlayContainer is OverlayFrameLayout) {
            overlayContainer.enableOverlay = toogle
        }
    }

    /**
     * A positive delta moves content up. Non-draggable windows, or a hidden keyboard, use the
     * delta as is.
     */
    override fun translateContent(delta: Float) {
        if (!store.chatWindowContext.isDraggable()) {
            animationView.translationY = -delta
            return
        }
        if (!imeShowing) {
            animationView.translationY = -delta
            return
        }
        // On API 30 and above, while the keyboard shows on a draggable window, the delta is
        // ignored and translationY keeps its value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return
        }
        //仅处理api < 30的case

        if (delta > BottomOverlayView.INPUT_BAR_SIZES.inputBarHeight()) {
            imeAnimating.set(true)
            //值小于0时""底部留白"，注意，translationY是负数，所以加上inputHeight
            animationView.translationY =
                -delta + BottomOverlayView.INPUT_BAR_SIZES.inputBarHeight()
        } else {
            animationView.translationY = -delta
        }
    }

    @Deprecated("WebView resize when ime show in embed mode will be deprecated")
    override fun onImeVisibilityChanged(visible: Boolean, force: Boolean) {
        // Visibility is recorded even on non-draggable windows, because translateContent reads it.
        this.imeShowing = visible
        if (!store.chatWindowContext.isDraggable()) {
            return
        }
        // A visible but unforced change leaves translationY alone.
        if (visible && force) {
            //确保不会重复设置
            if (imeAnimating.compareAndSet(false, true)) {
                animationView.translationY = animationView.translationY +
                        BottomOverlayView.INPUT_BAR_SIZES.inputBarHeight()
            }
        } else if (!visible) {
            // Removes the bar height only if it was added earlier by the forced path or by
            // translateContent.
            if (imeAnimating.compareAndSet(true, false)) {
                animationView.translationY = animationView.translationY -
                        BottomOverlayView.INPUT_BAR_SIZES.inputBarHeight()
            }
        }
    }
}
