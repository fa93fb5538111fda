/*
 * Moves the chat editor's text bar with the soft keyboard, using the IME inset animation callbacks
 * from ImeAnimationAdapter. onInsetsStart updates the layer's focus and editable state, input and
 * soft-input state. onInsetsProgress lifts the bar frame by frame. onInsetsEnd and
 * onInsetsVisibility then set the bar's final translationY and the bottom more-view's offset.
 * Translations are negative, meaning upward, and when the keyboard hides, the bar stays at the
 * larger of the keyboard lift and the user's drag offset. Start sets layer focus to true and end
 * sets it back to false, around the animation.
 */
package com.alrivik.chat_native.input

import androidx.core.view.WindowInsetsAnimationCompat
import app.chat.config.AiChatConfig
import app.log.FallbackDelegatingLogger
import app.log.Logger2
import app.ui.insets.ImeAnimationAdapter
import com.alrivik.chat_native.input.brarelor.BrareLorStatus
import kotlin.math.max
import kotlin.math.min

class ChatEditorInsetsCallback internal constructor(private val layer: ChatEditorLayer) : ImeAnimationAdapter() {

    /**
     * 动画的步骤计数。键盘动画开始、结束时归零，每次进度回调递增，最多到 3。
     */
    private var animationStep = 0

    override fun onInsetsStart(
        showing: Boolean,
        height: Int,
        animation: WindowInsetsAnimationCompat
    ) {
        layer.setHasFocus(true)
        // 如果已经有popup展示了，则收起popup。
        if (!showing && layer.isShowingPopupWindow()) {
            layer.dismissPopup()
        }
        var visible = showing
        // 未开启动画时，仅在高度大于 0 时视为展示。
        if (!AiChatConfig.isAiWriteOutlineAnimEnabled()) {
            visible = showing && height > 0
        }
        layer.setEditable(visible)
        animationStep = 0
        layer.checkResetInput(visible)
        layer.onSoftInputStateChange(visible, height)
    }

    override fun onInsetsEnd(visible: Boolean, suggestHeight: Int) {
        animationStep = 0
        if (visible) {
            // Once the keyboard has fully shown, the drag offset is cleared so that only the
            // keyboard height positions the bar below.
            layer.canShowAddIcon = false
            layer.setDragOffset(0f)
        }
        // A negative suggested height is clamped to 0; e.g. suggestHeight 800, dragOffset 0 gives
        // translationY -800, while a hidden end with 0 and dragOffset 120 leaves the bar at -120.
        val delta = max(suggestHeight.toFloat(), 0f)
        layer.updateTextBarTranslationY(-max(delta, layer.dragOffset))
        layer.setHasFocus(false)
        if (visible) {
            FallbackDelegatingLogger.instance.i(
                "ChatEditorLayer", "ime-end show. translationY = " + layer.translationY, null
            )
            // After showing, the editor is forced into multi-line status if it is not already in
            // it.
            if (!layer.getLayer().getBrareLor().isMultiLine()) {
                layer.editorComponent.changeStatus(BrareLorStatus.MULTI_LINE, false, false)
                layer.chatContext.getLogger().i("ChatEditorLayer", "make up mulInput")
            }
        }
        // The more-view gets the same positive offset that the bar was lifted by.
        layer.bottomMoreViewLayer.applyDragOffset(max(delta, layer.dragOffset))
        if (visible) {
            layer.clearPendingState()
        }
    }

    override fun onInsetsProgress(
        showing: Boolean,
        takenInset: Int,
        visibleInsets: Int,
        fraction: Float,
        animation: WindowInsetsAnimationCompat
    ) {
        val show = showing && visibleInsets > 0
        // E.g. takenInset 300 becomes -300 here, and delta is 300.
        val takenInset = min(-takenInset.toFloat(), 0f) // 这里不为正数，我们仍然只管抬起的逻辑。
        val delta = -takenInset
        // Current lift of the editor view, as a positive number.
        val lastInset = -layer.editorComponent.getView().translationY
        if (animationStep <= 2) {
            animationStep += 1
        }

        if (show) {
            // While showing, the bar only moves up: with a lift of 400 and delta 300, nothing
            // changes, so the bar never dips mid-animation.
            if (delta > lastInset) {
                layer.updateTextBarTranslationY(takenInset)
            }
        } else {
            // While hiding, the bar follows the keyboard down but stops at the drag offset.
            layer.updateTextBarTranslationY(-max(delta, layer.dragOffset))
        }
    }

    override fun onInsetsVisibility(visible: Boolean, height: Int) {
        // A visible report with height 0 counts as hidden.
        val visible1 = visible && height > 0
        if (visible1) {
            layer.clearPendingState()
        }
        animationStep = 0
        layer.onSoftInputStateChange(visible1, height)
        // Only when canShowAddIcon is false are the bar and more-view snapped to the height, e.g.
        // 700 gives translationY -700 and an offset of 700.
        if (!layer.canShowAddIcon) {
            layer.updateTextBarTranslationY(min((-height).toFloat(), 0f))
            layer.bottomMoreViewLayer.applyDragOffset(max(height.toFloat(), 0f))
        }
        layer.checkResetInput(visible1)
    }
}
