package com.brarelor.panel.view.doodledraw

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.ui.resource.ThemeResources

/**
 * One tool button of the doodle bar (wand, paint or erase): an icon with an optional title
 * under it. The selected button gets a rounded highlight and a dark icon; others are grey.
 */
class DoodleDrawItemView(
    context: Context,
    private val itemType: DoodleDrawView.ItemType,
    iconName: String,
    title: String,
) : LinearLayout(context) {

    private val iconView = ImageView(context)
    private val titleView = TextView(context)
    private var itemSelected = false

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val density = resources.displayMetrics.density
        val iconSize = (24 * density).toInt()
        iconView.setImageDrawable(ThemeResources.getDrawable(iconName))
        addView(iconView, LayoutParams(iconSize, iconSize))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
        titleView.gravity = Gravity.CENTER
        titleView.text = title
        titleView.visibility = if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = (2 * density).toInt()
        })
        val padding = (6 * density).toInt()
        setPadding(padding, padding, padding, padding)
        updateSelectedState()
    }

    fun getItemType(): DoodleDrawView.ItemType = itemType

    fun getSelected(): Boolean = itemSelected

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // View's constructor may call this before the fields are set up.
        @Suppress("SENSELESS_COMPARISON")
        if (iconView == null) return
        itemSelected = selected
        updateSelectedState()
    }

    /** A true title style shows the title in bold, a false one in the normal weight. */
    fun setTitleStyle(titleStyle: Boolean) {
        titleView.typeface = if (titleStyle) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    private fun updateSelectedState() {
        val color = if (itemSelected) ThemeResources.getColor("ai_editor_black") else ThemeResources.getColor("ai_editor_gray")
        iconView.setColorFilter(color)
        titleView.setTextColor(color)
        background = if (itemSelected) {
            GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 8 * resources.displayMetrics.density
                setColor(ThemeResources.getColor("ai_editor_black10"))
            }
        } else {
            null
        }
    }
}
