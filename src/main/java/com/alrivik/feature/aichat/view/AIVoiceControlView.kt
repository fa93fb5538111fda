package com.alrivik.feature.aichat.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import app.ai.voice.VoiceInputListener
import app.ai.voice.VoiceSearchTouchListener
import com.alrivik.feature.aichat.vmodel.AIChatConfirmationVModel
import util.DimenUtil

/**
 * The press-and-hold voice input of the capture confirmation page. It lies over the input bar's
 * left icon ([attachToHost]); a long press starts the voice input at the view's bounds, swiping up
 * cancels it and releasing ends it (see [VoiceSearchTouchListener]). While disabled it takes no
 * touches.
 */
class AIVoiceControlView(
    context: Context,
    lifecycleOwner: LifecycleOwner?,
    private val vModel: AIChatConfirmationVModel
) : FrameLayout(context), VoiceInputListener {

    private val touchListener = VoiceSearchTouchListener()

    init {
        touchListener.setCallback(this)
        touchListener.bindTouchView(this, true)
    }

    /** Places this view over the left 44dp of [host] (the input bar), wherever the host lies now. */
    fun attachToHost(host: View) {
        val hostLoc = IntArray(2)
        host.getLocationInWindow(hostLoc)
        val parentLoc = IntArray(2)
        (parent as? View)?.getLocationInWindow(parentLoc)
        val lp = (layoutParams as? LayoutParams) ?: LayoutParams(0, 0)
        lp.width = DimenUtil.dpToPx(44f)
        lp.height = host.height
        lp.leftMargin = hostLoc[0] - parentLoc[0]
        lp.topMargin = hostLoc[1] - parentLoc[1]
        layoutParams = lp
    }

    fun setEnable(enable: Boolean) {
        isEnabled = enable
        touchListener.setGestureEnabled(enable)
    }

    override fun onLongPressStart() {
        val rect = Rect()
        getGlobalVisibleRect(rect)
        vModel.onBoundsChanged(rect)
    }

    override fun onPressTooShort() {
        vModel.onCancel()
    }
}
