/*
 * Wraps an inflated layout holding a tip label and a button label, and forwards text, visibility
 * and a click listener straight to those two TextViews. The layout is inflated in the constructor,
 * so every setter can be called right after construction.
 */
package com.alrivik.feature.player.ui.view.toast

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bririlin.browser.R

/**
 * @Description : 全局左下角Toast
 */
class CommonLeftBottomToastView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val tipsTextView: TextView
    private val buttonTextView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.cloud_oblenex_left_bottom_toast_view, this, true)
        tipsTextView = findViewById(R.id.tv_tips)
        buttonTextView = findViewById(R.id.tv_button)
    }

    fun setButtonVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden button also gives up its space in the layout.
        var visibility = if (visible) View.VISIBLE else View.GONE
        buttonTextView.visibility = visibility
    }

    fun setButtonText(text: String) {
        buttonTextView.text = text
    }

    fun setOnButtonClickListener(listener: OnClickListener) {
        buttonTextView.setOnClickListener(listener)
    }

    fun setTipsText(text: String) {
        tipsTextView.text = text
    }

}
