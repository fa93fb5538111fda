/*
 * Keeps a bubble view pinned to an anchor point given in screen coordinates. show stores the
 * anchor, shortens the text, wires the click handler and registers a pre-draw listener. Before
 * each frame, updatePosition converts the anchor into parent coordinates so the arrow tip lands on
 * it. The shown flag, the anchor and the one tracked ViewTreeObserver are shared state: the attach
 * listener re-registers on reattach while shown and drops the listener on detach, and hide undoes
 * everything. isDisplayed and isVisibleOnScreen report whether the bubble is laid out, positioned
 * and fully inside its visible rect.
 */
package ui.guidance

import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.MainThread
import androidx.core.view.isVisible
import com.alrivik.ui.widget.GuidanceBubbleView

/**
 * 管理气泡的显隐、定位并监听宿主滚动。
 */
class GuidanceBubbleController(private val bubbleView: GuidanceBubbleView) {

    private var shown = false
    private var anchorX = 0f
    private var anchorY = 0f

    private var treeObserver: ViewTreeObserver? = null
    private val location = IntArray(2)
    private val visibleRect = Rect()
    private val preDrawListener = ViewTreeObserver.OnPreDrawListener { tryUpdatePosition() }

    /**
     * 在当前有效的 ViewTreeObserver 上注册预绘制监听，每帧绘制前按锚点更新位置。
     */
    private fun addPreDrawListener() {
        if (!bubbleView.isAttachedToWindow) return
        val next = bubbleView.viewTreeObserver
        // This observer already holds the listener, so returning here avoids adding it twice.
        if (treeObserver === next) return
        // A dead observer throws when a listener is added, so it is skipped.
        if (!next.isAlive) return
        // Detaching from the previous observer first keeps the listener registered on at most one
        // observer.
        removePreDrawListener()
        next.addOnPreDrawListener(preDrawListener)
        treeObserver = next
    }

    /**
     * 移除已注册的预绘制监听。
     */
    private fun removePreDrawListener() {
        treeObserver?.let { old ->
            if (old.isAlive)
                old.removeOnPreDrawListener(preDrawListener)
        }
        treeObserver = null
    }

    /**
     * 气泡 View 被 attach/detach 时跟随注册或移除预绘制监听。
     */
    private val attachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            // Re-registers only while show() is in effect and hide() has not been called since.
            if (shown) addPreDrawListener()
        }

        override fun onViewDetachedFromWindow(v: View) {
            removePreDrawListener()
        }
    }

    private fun tryUpdatePosition(): Boolean {
        updatePosition()
        // 返回 true，不拦截本次绘制
        return true
    }

    /**
     * 排查问题时的现场描述。仅主线程调用
     */
    @MainThread
    fun describe(): String {
        val view = bubbleView
        val rect = visibleRect
        view.getLocalVisibleRect(rect)
        return "show=$shown, attached=${view.isAttachedToWindow}, shown=${view.isShown}" +
                ", laidOut=${view.isLaidOut}, pending=${view.isLayoutRequested}" +
                ", scroll=${view.scrollX}/${view.scrollY}, size=${view.width}/${view.height}" +
                ", rect=${rect.toShortString()}"
    }

    /**
     * 隐藏气泡并释放监听器。
     */
    @MainThread
    fun hide() {
        shown = false
        removePreDrawListener()
        bubbleView.removeOnAttachStateChangeListener(attachListener)
        bubbleView.setOnClickListener(null)
        bubbleView.isClickable = false
        bubbleView.isVisible = false
    }

    /**
     * 当前气泡是否处于真正可见状态。
     */
    @MainThread
    fun isVisibleOnScreen(): Boolean {
        // These cheap flag and size checks rule the bubble out before any walk up its ancestors.
        if (!shown || !bubbleView.isAttachedToWindow || !bubbleView.isShown ||
                bubbleView.windowVisibility != View.VISIBLE ||
                bubbleView.width <= 0 || bubbleView.height <= 0
        ) {
            return false
        }
        var current: View? = bubbleView
        while (current != null) {
            // A fully transparent ancestor hides the bubble even when every visibility flag says
            // visible.
            if (current.alpha <= 0f) return false
            current = (current.parent as? View)
        }
        val scrollX = bubbleView.scrollX
        val scrollY = bubbleView.scrollY
        val rect = visibleRect
        if (!bubbleView.getLocalVisibleRect(rect)) return false
        // The local visible rect is in scrolled view coordinates, so the full bounds start at
        // scrollX/scrollY. For example, a 100x40 bubble at scroll 0/0 needs the rect to cover 0,0
        // to 100,40, and any clipping returns false.
        return rect.contains(
            scrollX, scrollY,
            scrollX + bubbleView.width,
            scrollY + bubbleView.height
        )
    }

    /**
     * 当前气泡是否真正可感知：正在展示、已有正确屏幕位置并可视。
     */
    @MainThread
    fun isDisplayed(): Boolean {
        // A pending layout means the size and position may be stale, so the bubble is not treated
        // as displayed.
        if (!shown || !bubbleView.isShown || !bubbleView.isLaidOut || bubbleView.isLayoutRequested) {
            return false
        }
        // Repositioning first lets the visibility test use the current anchor placement.
        updatePosition()
        return isVisibleOnScreen()
    }

    /**
     * 展示气泡。
     */
    @MainThread
    fun show(
            text: CharSequence?,
            anchorScreenX: Float,
            anchorScreenY: Float,
            onClick: (() -> Unit)?,
    ) {
        // A NaN or infinite anchor would make the x/y computed in updatePosition invalid.
        require(
            !anchorScreenX.isInfinite() && !anchorScreenX.isNaN() &&
                    !anchorScreenY.isInfinite() && !anchorScreenY.isNaN()
        ) {
            "气泡锚点的屏幕坐标必须为有限数值"
        }
        anchorX = anchorScreenX
        anchorY = anchorScreenY
        // An already visible bubble is redrawn at once, so its pre-draw listener applies the new
        // anchor.
        if (shown) bubbleView.invalidate()
        // Text longer than 10 code points is cut to its first 10 plus an ellipsis. Counting code
        // points keeps surrogate pairs whole, so 12 emoji become 10 emoji and "…".
        val displayText = text?.let { value ->
            if (Character.codePointCount(value, 0, value.length) <= 10) value
            else TextUtils.concat(value.subSequence(0, Character.offsetByCodePoints(value, 0, 10)), "…")
        }
        bubbleView.text = displayText
        bubbleView.setOnClickListener(onClick?.let { FunctionClickListener(it) })
        bubbleView.isClickable = onClick != null
        // The attach listener is added only on the first show, so repeated show calls do not stack
        // it.
        if (!shown) {
            shown = true
            bubbleView.addOnAttachStateChangeListener(attachListener)
        }
        bubbleView.isVisible = true
        // If the view is not yet attached, this does nothing, and the attach listener registers
        // the listener later.
        addPreDrawListener()
        bubbleView.invalidate()
    }

    // 将锚点屏幕坐标换算为父容器内坐标，使箭头尖端对准锚点
    private fun updatePosition() {
        if (!shown || bubbleView.visibility != View.VISIBLE) return
        val parent = (bubbleView.parent as? View)

        parent?.let { p ->
            p.getLocationOnScreen(location)
            // For example, an anchor at screen x 500, a parent at screen x 100 with scrollX 0 and
            // an arrowTipX of 20 give x = 380. The arrow tip then sits at parent x 400, which is
            // screen x 500.
            val x = (anchorX - location[0] + p.scrollX - bubbleView.arrowTipX)
            val y = (anchorY - location[1] + p.scrollY - bubbleView.arrowTipY)
            // Writing only on change skips redundant property updates on every pre-draw pass.
            if (bubbleView.x != x) bubbleView.x = x
            if (bubbleView.y != y) bubbleView.y = y
        }
    }

    private class FunctionClickListener(
            private val onBubbleClick: () -> Unit,
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            onBubbleClick.invoke()
        }
    }
}
