package searchkeyboard

import android.view.View
import androidx.core.view.WindowInsetsAnimationCompat
import app.ui.insets.InsetsAnimationCallback

/**
 * Keyboard state of the search page, fed by the window's insets animation. It knows whether the
 * keyboard (or a panel holding its place, such as the album) is up, the keyboard's full height and
 * the height it has reached while animating, and tells the page when the keyboard gains or loses
 * focus, finishes showing, or closes.
 */
class SearchKeyboardInsetsCallback : InsetsAnimationCallback {

    /** True while the keyboard, or a panel shown in its place, takes the bottom of the page. */
    var isKeyboardVisible: Boolean = false
        private set

    /** The full keyboard height of the last time it was shown. */
    private var insetHeight = 0

    /** The keyboard height reached now, following its animation. */
    private var inputHeight = 0

    /** Set by onShow: a panel took the keyboard's place, so the keyboard closing keeps the state. */
    private var panelHolding = false

    /** The home page scroll offset last reported while the page is attached. */
    var scrollOffset: Int = 0
        private set

    private var showListener: (() -> Unit)? = null
    private var focusListener: ((Boolean) -> Unit)? = null
    private var hideListener: (() -> Unit)? = null

    fun setOnShowListener(listener: (() -> Unit)?) {
        showListener = listener
    }

    fun setOnFocusListener(listener: ((Boolean) -> Unit)?) {
        focusListener = listener
    }

    fun setOnHideListener(listener: (() -> Unit)?) {
        hideListener = listener
    }

    fun getInputHeight(): Int = inputHeight

    fun getInsetHeight(): Int = insetHeight

    fun setScrollOffset(offset: Int) {
        scrollOffset = offset
    }

    /** A panel (the album) is shown in the keyboard's place; the bottom area stays taken. */
    fun onShow() {
        panelHolding = true
        isKeyboardVisible = true
    }

    /** The page is being entered: it starts with no panel in the keyboard's place. */
    fun onEnter() {
        panelHolding = false
        scrollOffset = 0
    }

    /** The page was hidden: nothing takes its bottom any more. */
    fun onHidden() {
        panelHolding = false
        isKeyboardVisible = false
        inputHeight = 0
        scrollOffset = 0
    }

    /** Drops the panel hold; the state follows the keyboard alone again. */
    fun clearState() {
        panelHolding = false
        if (inputHeight <= 0) {
            isKeyboardVisible = false
        }
    }

    override fun onPrepare() {
    }

    override fun onAttachView(view: View) {
    }

    override fun onInsetsVisibility(visible: Boolean, offset: Int) {
        if (visible) {
            insetHeight = offset
            inputHeight = offset
            isKeyboardVisible = true
        }
        focusListener?.invoke(visible)
    }

    override fun onInsetsStart(start: Boolean, offset: Int, animationCompat: WindowInsetsAnimationCompat) {
        if (start) {
            insetHeight = offset
            isKeyboardVisible = true
        }
    }

    override fun onInsetsProgress(
        start: Boolean,
        offset: Int,
        action: Int,
        progress: Float,
        animationCompat: WindowInsetsAnimationCompat
    ) {
        inputHeight = offset
    }

    override fun onInsetsEnd(start: Boolean, offset: Int) {
        if (start) {
            insetHeight = offset
            inputHeight = offset
            isKeyboardVisible = true
            showListener?.invoke()
        } else {
            inputHeight = 0
            // With a panel in its place, the keyboard closing leaves the bottom area taken.
            if (!panelHolding) {
                hideListener?.invoke()
                isKeyboardVisible = false
            }
        }
    }
}
