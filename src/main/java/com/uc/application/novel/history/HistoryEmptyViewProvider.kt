/*
 * Builds the empty-state view for the novel history list, which is a square image above a fixed
 * message inside a centred vertical LinearLayout. The image and text colour are set by a SkinAware
 * callback. That callback runs through EmptyViewAttachListener when the layout attaches to a
 * window, and again on later skin changes.
 */
package com.uc.application.novel.history

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.norveza.platform.framework.util.DensityUtils
import com.uc.application.novel.framework.NovelEmptyViewProvider
import com.alrivik.ui.resource.ResourceUtil
import b60.SkinAware
import util.DimenUtil

/**
 * The type Novel history empty view provider.
 */
class HistoryEmptyViewProvider(private val isNightMode: Boolean) : NovelEmptyViewProvider() {

    override fun createEmptyView(context: Context, text: String?, size: Float): View {

        val imageView = ImageView(context).apply {
            tag = "empty_image_view"
            // 组件size layout params
            layoutParams = ViewGroup.LayoutParams(0, 0).apply {
                // size is in dp, so a size of 60 gives a 60dp square, converted to pixels for both
                // width and height.
                width = DensityUtils.dip2px(context, (size))
                height = DensityUtils.dip2px(context, (size))
            }
        }
        val bottomTv = TextView(context).apply {
            setText("历史记录一干二净")
            // text layout params
            tag = "empty_message_text"
            includeFontPadding = false
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(0, 0, DimenUtil.dp2px(10f), 0)
            // 组件size layout params
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                leftMargin = DimenUtil.dp2px(20f)
                rightMargin = DimenUtil.dp2px(20f)
            }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // A clickable view consumes the touches it receives, so taps on the empty area stop at
            // this layout.
            setClickable(true)
            gravity = Gravity.CENTER
            addView(imageView)
            addView(bottomTv)
            val skinAware = object : SkinAware {
                override fun onSkinChanged() {
                    // The constructor flag overrides the skin: when it is set, the night image and
                    // a fixed dark grey text colour are used whatever ResourceUtil reports.
                    if (isNightMode) { // 设置暗黑模式
                        imageView.setImageResource(R.drawable.novel_history_empty_night)
                        bottomTv.setTextColor(Color.parseColor("#4C4C4C"))
                    } else {
                        // Otherwise the image follows the global night skin, and the text colour
                        // is looked up by name from the current skin.
                        if (ResourceUtil.isNightSkin()) {
                            imageView.setImageResource(R.drawable.novel_history_empty_night)
                        } else {
                            imageView.setImageResource(R.drawable.novel_history_empty_day)
                        }
                        bottomTv.setTextColor(ResourceUtil.getColor("Text_Grey3"))
                    }
                }
            }
            // Registration waits until attach, so the skin listener exists only while the view is
            // in a window.
            this.addOnAttachStateChangeListener(EmptyViewAttachListener(context, skinAware))
        }
    }
}
