/*
 * Centered row of a spinning icon and a label, shown while more chat content loads. showLoading
 * makes it visible, sets the label, wires the optional click handler and starts an endless
 * rotation. hideLoading stops and resets the rotation and hides the view. Icon and text colors are
 * set once, when the view is built.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil
import app.chat.util.hide
import app.chat.util.show

class ChatLoadMoreView(context: Context) : FrameLayout(context) {

    /**
     * Read on each showLoading call, so a handler set later takes effect only on the next call.
     */
    var loadingClick: ((View) -> Unit)? = null

    var failedClick: ((View) -> Unit)? = null

    private val contentLayout = LinearLayout(context)

    private val iconView = ImageView(context)

    private val loadingText = TextView(context)

    // 以图标中心为轴旋转
    private val rotateAnimation: RotateAnimation =
        RotateAnimation(
            -90f, 270f,
            Animation.ABSOLUTE, (DimenUtil.dpToPx(16f) / 2).toFloat(),
            Animation.ABSOLUTE, (DimenUtil.dpToPx(16f) / 2).toFloat()
        )
            .apply {
                duration = 1333L
                repeatCount = Animation.INFINITE
                repeatMode = Animation.RESTART
                interpolator = LinearInterpolator()
            }

    init {
        contentLayout.orientation = LinearLayout.HORIZONTAL
        LinearLayout.LayoutParams(DimenUtil.dpToPx(16f), DimenUtil.dpToPx(16f)).apply {
            marginEnd = DimenUtil.dpToPx(6f)
            gravity = Gravity.CENTER_VERTICAL
            iconView.setImageDrawable(ResourceUtil.getDrawable(R.drawable.ai_chat_load_more))
            contentLayout.addView(iconView, this)
        }
        loadingText.run {
            text = "加载中"
            textSize = 14f
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
                contentLayout.addView(this@run, this)
            }
        }

        LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            .apply {
                gravity = Gravity.CENTER
                addView(contentLayout, this)
            }
        // Tinting needs the drawable that was set on the icon above.
        iconView.drawable.setTint(ResourceUtil.getColor("Text_Grey2"))
        loadingText.setTextColor(ResourceUtil.getColor("Text_Grey2"))
    }

    fun showLoading(text: String = "加载中") {
        show(iconView)
        loadingText.setText(text)
        // A null handler clears any earlier listener, so an old click callback does not stay on
        // the row.
        val click = loadingClick
        contentLayout.setOnClickListener(
            if (click != null) {
                OnClickListener { click(it) }
            } else {
                null
            }
        )
        iconView.apply {
            // Clearing and setting the shared rotation again restarts it from its start angle on
            // every call.
            clearAnimation()
            setAnimation(rotateAnimation)
            rotateAnimation.start()
        }
        show(this@ChatLoadMoreView)
    }

    fun hideLoading() {
        iconView.clearAnimation()
        // reset returns the rotation to its initial state before the view is hidden, so the next
        // showLoading starts from the beginning.
        rotateAnimation.reset()
        hide(this@ChatLoadMoreView)
    }
}
