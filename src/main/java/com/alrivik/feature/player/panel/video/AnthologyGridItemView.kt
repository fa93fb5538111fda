/*
 * Draws one cell of an episode grid as three stacked layers of the given itemHeight: a centred
 * name label, a stretched damaged-file image and a selection overlay with a corner check icon.
 * setData and updateSelected each set one of the flags, damaged and selected, and then recompute
 * the label colour from both. Either method may therefore be called first, and selection always
 * takes precedence over damage in the colour.
 */
package com.alrivik.feature.player.panel.video

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import java.util.Locale
import java.util.Objects
import background.RoundedBackgroundFactory

class AnthologyGridItemView(context: Context, itemHeight: Int) : FrameLayout(context) {
    private val nameView = TextView(context)
    private val selectedOverlay = FrameLayout(context)
    private val damagedIcon = ImageView(context)
    private var selected = false
    private var damaged = false
    fun updateSelected(isSelected: Boolean) {
        selected = isSelected
        if (isSelected) {
            Objects.toString(nameView.text)
        }
        // The overlay starts INVISIBLE in init, but from here on it toggles between VISIBLE and
        // GONE. Both states hide it.
        selectedOverlay.visibility = if (selected) VISIBLE else GONE
        nameView.setTextColor(if (selected) Color.WHITE else if (damaged) Color.parseColor("#FF666666") else Color.parseColor("#FF999999"))
    }

    /**
     * If data or its playItem is null, the name is cleared and the damaged state is reset, so a
     * recycled cell keeps nothing from before.
     */
    fun setData(data: AnthologyUIInfo?) {
        val item = data?.playItem
        if (item != null) {
            val fileName = item.fileModel.fileName
            if (!fileName.isNullOrBlank()) {
                // Show the file name without its extension
                val index = fileName.lastIndexOf(".")
                val nameWithOutExt = if (index == -1) {
                    fileName.lowercase(Locale.getDefault())
                } else {
                    fileName.substring(0, index).lowercase(Locale.getDefault())
                }
                nameView.text = nameWithOutExt.trim()
            } else {
                nameView.text = null
            }
            damaged = item.fileModel.isFileDamaged
            damagedIcon.visibility = if (damaged) VISIBLE else GONE
        } else {
            nameView.text = null
            damaged = false
            damagedIcon.visibility = GONE
        }
        // The label colour rule is the same as in updateSelected: white when selected, otherwise
        // one of two greys chosen by damaged.
        nameView.setTextColor(if (selected) Color.WHITE else if (damaged) Color.parseColor("#FF666666") else Color.parseColor("#FF999999"))
    }

    init {
        nameView.setTextColor(Color.parseColor("#FF999999"))
        nameView.textSize = 14f
        nameView.typeface = Typeface.DEFAULT_BOLD
        nameView.gravity = Gravity.CENTER
        // -1 is MATCH_PARENT, so the label spans the full width at the fixed item height.
        addView(nameView, LayoutParams(-1, itemHeight).apply {
            gravity = Gravity.CENTER
        })
        damagedIcon.scaleType = ImageView.ScaleType.FIT_XY
        damagedIcon.setImageDrawable(ResourceUtil.getDrawable("cloud_anthology_grid_damaged.png", 320))
        damagedIcon.visibility = GONE
        // The damaged image is added after the label, so it draws over it, and FIT_XY stretches it
        // across the whole cell.
        addView(damagedIcon, LayoutParams(-1, itemHeight))
        setBackgroundDrawable(RoundedBackgroundFactory.createRadiusDpShapeDrawable(0x1AFFFFFF, 8f))
        selectedOverlay.visibility = INVISIBLE
        selectedOverlay.background = ResourceUtil.createStrokeDrawable(
            0x4DFFFFFF,
            DimenUtils.dpToPxI(1f),
            Color.TRANSPARENT,
            ResourceUtil.dpToPx(8f)
        )
        val icon = ImageView(context)
        icon.scaleType = ImageView.ScaleType.FIT_XY
        // The !! throws at construction if this drawable cannot be loaded.
        icon.setImageDrawable(ResourceUtil.getDrawable("cloud_oblenex_av_option_selected.png", 320)!!)
        selectedOverlay.addView(icon, LayoutParams(DimenUtils.dpToPxI(16f), DimenUtils.dpToPxI(16f)).apply {
            gravity = Gravity.RIGHT or Gravity.BOTTOM
        })
        // The overlay is added last so its stroke and check icon draw above the name and the
        // damaged image.
        addView(selectedOverlay, LayoutParams(-1, itemHeight))
    }
}
