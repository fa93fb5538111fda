/*
 * Shows a toast with an optional icon, a title, an action label and an optional close button, all
 * filled from an InteractiveToastState. Click handling is left to the caller through the two
 * listener setters, which accept null to clear a listener.
 */
package com.alrivik.feature.player.ui.view.toastv2

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import util.FontUtils
import app.toast.InteractiveToastState
import com.bririlin.browser.R

/**
 * @Description : 交互Toast
 */
class InteractiveToastView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val iconView: ImageView
    private val titleView: TextView
    private val actionView: TextView
    private val closeView: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.cd_player_interactive_toast_view, this, true)
        iconView = findViewById(R.id.toast_icon)
        titleView = findViewById(R.id.toast_text)
        actionView = findViewById(R.id.toast_action)
        closeView = findViewById(R.id.toast_close)
        FontUtils.setFontWeight(titleView, 500)
        FontUtils.setFontWeight(actionView, 500)
        // Fixed label for the close icon so screen readers can name it.
        closeView.contentDescription = "关闭"
    }

    fun updateState(state: InteractiveToastState) {
        titleView.text = state.text
        actionView.text = state.actionText
        val drawable = state.icon
        iconView.setImageDrawable(drawable)
        val layoutParams = iconView.layoutParams
        val iconSize = state.iconSize
        // Each side falls back to dp_16 when the state gives no size. When there is no drawable
        // the icon is hidden but keeps these layout params.
        layoutParams.width = resources.getDimensionPixelSize(iconSize?.widthResId ?: R.dimen.dp_16)
        layoutParams.height = resources.getDimensionPixelSize(iconSize?.heightResId ?: R.dimen.dp_16)
        iconView.layoutParams = layoutParams
        iconView.isVisible = drawable != null
        // isVisible false means GONE, so a hidden close button frees its space.
        closeView.isVisible = state.showClose
        contentDescription = state.text
    }

    fun setOnActionClickListener(listener: OnClickListener?) {
        actionView.setOnClickListener(listener)
    }

    fun setOnCloseClickListener(listener: OnClickListener?) {
        closeView.setOnClickListener(listener)
    }

}
