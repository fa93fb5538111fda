package com.alrivik.chat.input.imgsug.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import dimen.DimenUtil
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.config.ImageSugConfig
import com.alrivik.chat.config.ImageSugData
import com.alrivik.chat.theme.ThemeType
import uploadlist.ItemActionListener

/**
 * The strip under the uploaded images that suggests what to ask about them: one rounded chip per
 * suggestion of the [ImageSugConfig], scrolled sideways when they do not fit. Suggestions without
 * text are left out; the strip stays hidden while it has none.
 */
class ImageSugView(
    context: Context,
    private val bizContext: ChatWindowContext,
) : HorizontalScrollView(context) {

    private val container = LinearLayout(context)
    private var items: List<ImageSugData> = emptyList()
    private var themeType: ThemeType = ThemeType.DAY
    private var listener: ItemActionListener? = null

    init {
        isHorizontalScrollBarEnabled = false
        container.orientation = LinearLayout.HORIZONTAL
        container.gravity = Gravity.CENTER_VERTICAL
        val padding = DimenUtil.dpToPx(16f)
        container.setPadding(padding, 0, padding, 0)
        addView(container, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    /** Shows the suggestions of [config]; null or an empty list clears the strip. */
    fun setSugConfig(config: ImageSugConfig?) {
        items = config?.list?.filterNotNull()?.filter { !TextUtils.isEmpty(it.text?.trim()) }.orEmpty()
        container.removeAllViews()
        items.forEachIndexed { index, data ->
            val chip = createChip(data)
            val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(CHIP_HEIGHT))
            if (index > 0) params.marginStart = DimenUtil.dpToPx(CHIP_SPACING)
            container.addView(chip, params)
        }
        if (items.isEmpty()) visibility = GONE
    }

    /** Shows the strip when asked to and it has suggestions; hides it otherwise. */
    fun setVisible(visible: Boolean) {
        visibility = if (visible && items.isNotEmpty()) VISIBLE else GONE
    }

    /** Colours the chips for the day, night or immersive theme. */
    fun applyTheme(type: ThemeType) {
        themeType = type
        for (i in 0 until container.childCount) {
            (container.getChildAt(i) as? TextView)?.let { styleChip(it) }
        }
    }

    /** The listener of the upload panel the strip belongs to. */
    fun setOnItemActionListener(listener: ItemActionListener?) {
        this.listener = listener
    }

    private fun createChip(data: ImageSugData): TextView {
        val chip = TextView(context)
        chip.text = data.text?.trim()
        chip.gravity = Gravity.CENTER
        chip.maxLines = 1
        chip.ellipsize = TextUtils.TruncateAt.END
        chip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        val horizontal = DimenUtil.dpToPx(12f)
        chip.setPadding(horizontal, 0, horizontal, 0)
        chip.tag = data
        styleChip(chip)
        return chip
    }

    private fun styleChip(chip: TextView) {
        val dark = themeType != ThemeType.DAY
        val background = GradientDrawable()
        background.cornerRadius = DimenUtil.dpToPx(CHIP_HEIGHT / 2).toFloat()
        background.setColor(if (dark) Color.parseColor("#1AFFFFFF") else Color.parseColor("#F2F4F7"))
        chip.background = background
        chip.setTextColor(if (dark) Color.parseColor("#E6FFFFFF") else Color.parseColor("#222222"))
    }

    private companion object {
        const val CHIP_HEIGHT = 32f
        const val CHIP_SPACING = 8f
    }
}
