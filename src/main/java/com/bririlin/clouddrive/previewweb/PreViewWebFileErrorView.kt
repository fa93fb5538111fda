/*
 * Builds, in code, a full-size panel shown when a file cannot be opened: an image, a bold title, a
 * description and a button that leads back to the file list, stacked in a vertical LinearLayout
 * centered in this FrameLayout. The init block creates the children, shifts the block up by half
 * the title bar height and then calls applyTheme to set the background, image and colors from
 * ResourceUtil. refreshTheme repeats that step after a theme change. Button taps go to the
 * listener set through setOnGoBackClickListener and do nothing while it is unset.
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
 * 打开文件失败页面
 */
class PreViewWebFileErrorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Nullable here, so setContentVerticalOffset reaches it through safe calls; init sets it
     * before anything reads it.
     */
    private var contentLayout: LinearLayout? = null

    /**
     * All four children are assigned in init ahead of the first applyTheme call, so the checks
     * there pass after construction.
     */
    private var errorImage: ImageView? = null
    private var titleView: TextView? = null
    private var descView: TextView? = null
    private var goBackButton: TextView? = null

    /**
     * Holds one listener at a time; it is null until setOnGoBackClickListener is called, and until
     * then taps on the button are ignored.
     */
    private var goBackListener: OnGoBackClickListener? = null

    init {
        // Lets the panel consume taps on its blank area so they do not pass through to views
        // underneath.
        isClickable = true
        isFocusable = true

        contentLayout = LinearLayout(context)
        contentLayout!!.setOrientation(LinearLayout.VERTICAL)
        contentLayout!!.setGravity(Gravity.CENTER_HORIZONTAL)
        // Square image side; at density 3 this is 360 px.
        val imageSize = dpToPx(120)
        errorImage = ImageView(getContext())
        // Temporary image, replaced by the themed drawable when applyTheme runs at the end of
        // init.
        errorImage!!.setImageResource(R.drawable.ic_cd_preview_file_error)
        errorImage!!.setScaleType(ImageView.ScaleType.FIT_CENTER)
        contentLayout!!.addView(errorImage, LinearLayout.LayoutParams(imageSize, imageSize))

        titleView = TextView(getContext())
        titleView!!.setText("文件打开失败")
        titleView!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        titleView!!.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD))
        titleView!!.setGravity(Gravity.CENTER)
        // Unlike the description, the title gets no top margin, so it sits directly under the
        // image.
        contentLayout!!.addView(
            titleView,
            LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        )

        descView = TextView(getContext())
        descView!!.setText("文件可能已损坏、被删除或格式不支持")
        descView!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        descView!!.setGravity(Gravity.CENTER)
        val descParams = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        )
        // At density 2.75, 2 dp truncates from 5.5 to 5 px.
        descParams.topMargin = dpToPx(2)
        contentLayout!!.addView(descView, descParams)

        goBackButton = TextView(getContext())
        goBackButton!!.setText("返回文件列表")
        goBackButton!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        goBackButton!!.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD))
        goBackButton!!.setGravity(Gravity.CENTER)
        // 12 dp sides and 11 dp top and bottom; at density 2 that is 24 px and 22 px.
        goBackButton!!.setPadding(dpToPx(12), dpToPx(11), dpToPx(12), dpToPx(11))
        goBackButton!!.setOnClickListener { v: View? ->
            if (goBackListener != null) {
                goBackListener!!.onClick()
            }
        }
        // The button's fixed 120 × 40 dp box; padding leaves 96 × 18 dp for the label.
        val retryParams = LinearLayout.LayoutParams(dpToPx(120), dpToPx(40))
        retryParams.topMargin = dpToPx(20)
        contentLayout!!.addView(goBackButton, retryParams)

        val titleBarHeight = ResourceUtil.getDimension(R.dimen.common_titlebar_height).toInt()
        val contentParams = LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        )
        contentParams.gravity = Gravity.CENTER
        // Integer halving before negation: a 131 px title bar gives 131 / 2 = 65, so the block is
        // drawn 65 px above center. Later margin changes do not undo this shift.
        contentLayout!!.setTranslationY(-(titleBarHeight / 2).toFloat())
        addView(contentLayout, contentParams)

        // Called only after every child exists, since it styles each of them.
        applyTheme()
    }

    /**
     * Fetches each color again from ResourceUtil on every call, so a repeat call picks up the
     * active theme.
     */
    private fun applyTheme() {
        setBackgroundColor(ResourceUtil.getColor("default_background_white"))
        val imageResId = R.drawable.ic_cd_preview_file_error
        // In night mode, the copied configuration has its night bits cleared and set to night, and
        // the drawable comes from a context built on it, so the night-qualified image is chosen
        // whatever this view's own configuration says.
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
        if (goBackButton != null) {
            goBackButton!!.setTextColor(ResourceUtil.getColor("cd_preview_error_btn_text_color"))
            // A fresh rounded drawable per call carries the current button color; 8 dp rounds to
            // 16 px at density 2.
            val bg = GradientDrawable()
            bg.cornerRadius = dpToPx(8).toFloat()
            bg.setColor(ResourceUtil.getColor("cd_preview_error_btn_bg_color"))
            goBackButton!!.background = bg
        }
    }

    /**
     * Scales by display density and truncates toward zero, so 0 stays 0 and fractions are dropped.
     */
    private fun dpToPx(dp: Int): Int {
        return (dp * getResources().getDisplayMetrics().density).toInt()
    }

    /**
     * Reapplies colors and image only; the views and their layout stay as built.
     */
    fun refreshTheme() {
        applyTheme()
    }

    /**
     * 设置内容区域的垂直偏移量（topMargin）
     */
    fun setContentVerticalOffset(offsetPx: Int) {
        val oldLayoutParams = contentLayout?.getLayoutParams()
        val currLayoutParams = if (oldLayoutParams is LayoutParams) {
            oldLayoutParams
        } else {
            null
        }
        // With CENTER gravity, FrameLayout adds the top margin to the centered position, so a
        // positive value moves the block down on top of the fixed translationY; resetting the
        // params requests a new layout.
        currLayoutParams?.topMargin = offsetPx
        contentLayout?.setLayoutParams(currLayoutParams)
    }

    fun setOnGoBackClickListener(listener: OnGoBackClickListener) {
        this.goBackListener = listener
    }

    /**
     * Declared as a fun interface so callers can pass a lambda to setOnGoBackClickListener.
     */
    fun interface OnGoBackClickListener {
        fun onClick()
    }
}
