package com.alrivik.feature.aichat.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import com.bririlin.browser.R
import com.alrivik.feature.aichat.vmodel.AIChatConfirmationVModel
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

/**
 * The bottom layer of the capture confirmation page: the confirm button (dd64 round, 28dp above the
 * bottom) that sends what was typed ([confirm], debounced at 500 ms).
 */
class ActionLayer(
    context: Context,
    lifecycleOwner: LifecycleOwner?,
    private val vModel: AIChatConfirmationVModel,
    @JvmField val confirm: () -> Unit
) : FrameLayout(context) {

    private val confirmButton = ImageView(context)
    private val buttonSize = context.resources.getDimensionPixelSize(R.dimen.dd64)
    private val buttonBottomMargin = DimenUtil.dpToPx(28f)

    init {
        val padding = DimenUtil.dpToPx(18f)
        confirmButton.setPadding(padding, padding, padding, padding)
        confirmButton.setImageResource(R.drawable.ai_chat_capture_confirmation_sug_send_icon)
        confirmButton.background = ResourceUtil.getRoundRectDrawable(buttonSize / 2, Color.parseColor("#3D4AFF"))
        addView(confirmButton, LayoutParams(buttonSize, buttonSize).apply {
            gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            bottomMargin = buttonBottomMargin
        })
        confirmButton.setOnClickListener(ActionDebouncedClickListener(this))
    }

    /** From the confirm button's top to this layer's bottom. */
    fun getConfirmBtnTopToActionLayerBottom(): Int = buttonSize + buttonBottomMargin
}
