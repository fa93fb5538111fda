/*
 * Builds, in code, a full-size panel for a network failure, with an image, a bold title, a
 * description and a reload button stacked in a vertical LinearLayout that is centered in this
 * FrameLayout. The init block creates every child, lifts the block by half the title bar height,
 * then calls applyTheme, which sets the background, the image and all text and button colors from
 * ResourceUtil. refreshTheme runs that same step again so the colors follow a later theme change.
 * A tap on the button is passed to the listener given to setOnRetryClickListener and is ignored
 * while none is set.
 */
package com.bririlin.clouddrive.previewweb

import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil

/**
 * 网络错误页面
 */
class PreViewWebErrorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Created in init and added to this view with FrameLayout LayoutParams, the params type that
     * setContentVerticalOffset expects to find.
     */
    private lateinit var contentLayout: LinearLayout

    /**
     * Assigned in init before applyTheme is first called, so the null checks in applyTheme pass on
     * every call made after construction.
     */
    private var errorImage: ImageView? = null
    private var titleView: TextView? = null
    private var descView: TextView? = null
    private lateinit var retryButton: TextView

    /**
     * Stays null until setOnRetryClickListener is called; only one listener is held, and a later
     * call replaces the earlier one.
     */
    private var retryListener: OnRetryClickListener? = null

    init {
        // Being clickable and focusable, the panel consumes touches on its empty area instead of
        // letting them reach views underneath.
        isClickable = true
        isFocusable = true

        contentLayout = LinearLayout(context)
        contentLayout.orientation = LinearLayout.VERTICAL
        contentLayout.gravity = Gravity.CENTER_HORIZONTAL
        // dpToPx truncates: at density 2.75, 120 dp gives 330 px.
        val imageSize = dpToPx(120)
        errorImage = ImageView(getContext())
        // This plain resource image is replaced by the themed drawable when applyTheme runs at the
        // end of init.
        errorImage!!.setImageResource(R.drawable.ic_cd_preview_network_error)
        errorImage!!.scaleType = ImageView.ScaleType.FIT_CENTER
        contentLayout.addView(errorImage, LinearLayout.LayoutParams(imageSize, imageSize))

        titleView = TextView(getContext())
        titleView!!.text = "网络连接异常"
        titleView!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        titleView!!.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD))
        titleView!!.gravity = Gravity.CENTER
        val titleParams = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        )
        titleParams.topMargin = 0
        contentLayout.addView(titleView, titleParams)

        descView = TextView(getContext())
        descView!!.text = "无法加载文件，请检查网络连接后重试"
        descView!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        descView!!.gravity = Gravity.CENTER
        val descParams = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        )
        descParams.topMargin = dpToPx(2)
        contentLayout.addView(descView, descParams)

        retryButton = TextView(getContext())
        retryButton.text = "重新加载"
        retryButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        retryButton.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD))
        retryButton.gravity = Gravity.CENTER
        // At density 2.75 this gives 33 px horizontally and 11 × 2.75 = 30.25, truncated to 30 px,
        // vertically.
        retryButton.setPadding(dpToPx(12), dpToPx(11), dpToPx(12), dpToPx(11))
        retryButton.setOnClickListener { v: View? ->
            if (retryListener != null) {
                retryListener!!.onClick()
            }
        }
        // Fixed 120 × 40 dp box; after the padding, the label has 96 × 18 dp of room.
        val retryParams = LinearLayout.LayoutParams(dpToPx(120), dpToPx(40))
        retryParams.topMargin = dpToPx(20)
        contentLayout.addView(retryButton, retryParams)

        val titleBarHeight = ResourceUtil.getDimension(R.dimen.common_titlebar_height).toInt()
        val contentParams = LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        )
        contentParams.gravity = Gravity.CENTER
        // Integer halving before negation: a 147 px title bar gives 147 / 2 = 73, so the block is
        // drawn 73 px higher than its centered position. This shift stays in place when
        // setContentVerticalOffset later changes the margin.
        contentLayout.translationY = -(titleBarHeight / 2).toFloat()
        addView(contentLayout, contentParams)

        // Runs last because it touches every child created above.
        applyTheme()
    }

    /**
     * Reads every color again from ResourceUtil on each call, so calling it again is how the panel
     * follows a theme change.
     */
    private fun applyTheme() {
        setBackgroundColor(ResourceUtil.getColor("default_background_white"))
        val imageResId = R.drawable.ic_cd_preview_network_error
        // In night mode, the drawable is loaded through a context whose copied configuration has
        // its night bits cleared and then set to night, so night-qualified resources are used even
        // if this view's own context is not in night mode.
        val drawable = if (ResourceUtil.isNightMode()) {
            val config = Configuration(getResources().getConfiguration())
            config.uiMode = (config.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or
                    Configuration.UI_MODE_NIGHT_YES
            val dayContext = context.createConfigurationContext(config)
            ContextCompat.getDrawable(dayContext, imageResId)
        } else {
            ContextCompat.getDrawable(getContext(), imageResId)
        }
        if (errorImage != null) {
            errorImage!!.setImageDrawable(drawable)
        }

        if (titleView != null) {
            titleView!!.setTextColor(ResourceUtil.getColor("cd_text_color"))
        }
        if (descView != null) {
            descView!!.setTextColor(ResourceUtil.getColor("cd_preview_error_desc_text_color"))
        }
        if (retryButton != null) {
            retryButton.setTextColor(ResourceUtil.getColor("cd_preview_error_btn_text_color"))
            // A new rounded background is built on each call so the button picks up the current
            // color; 8 dp corners are 22 px at density 2.75.
            val bg = GradientDrawable()
            bg.cornerRadius = dpToPx(8).toFloat()
            bg.setColor(ResourceUtil.getColor("cd_preview_error_btn_bg_color"))
            retryButton.background = bg
        }
    }

    /**
     * Multiplies by display density and truncates toward zero; 0 gives 0 and negative dp give
     * negative px.
     */
    private fun dpToPx(dp: Int): Int {
        return (dp * getResources().getDisplayMetrics().density).toInt()
    }

    /**
     * Public way to reapply the colors and image after a theme switch; the layout itself is not
     * rebuilt.
     */
    fun refreshTheme() {
        applyTheme()
    }

    /**
     * 设置内容区域的垂直偏移量（topMargin）
     */
    fun setContentVerticalOffset(offsetPx: Int) {
        val oldLayoutParams = contentLayout.getLayoutParams()
        val currLayoutParams = if (oldLayoutParams is LayoutParams) {
            oldLayoutParams
        } else {
            null
        }
        // With CENTER gravity, FrameLayout adds the top margin to the centered position, so a
        // positive offset moves the block down in addition to the fixed translationY; setting the
        // params again requests a new layout.
        currLayoutParams?.topMargin = offsetPx
        contentLayout.setLayoutParams(currLayoutParams)
    }

    /**
     * The listener is called from the retry button's click handler in init.
     */
    fun setOnRetryClickListener(listener: OnRetryClickListener) {
        this.retryListener = listener
    }

    /**
     * A fun interface, so a Kotlin lambda can be passed straight to setOnRetryClickListener.
     */
    fun interface OnRetryClickListener {
        fun onClick()
    }
}
