/*
 * Vertical layout that places a header above padded row containers of settings items. The
 * constructor moves every passed view out of its current parent into this layout. applyTheme
 * paints each row's rounded background for the style, and updateRowVisibility hides rows whose
 * children are all GONE. applyTheme ends by calling updateRowVisibility, but later visibility
 * changes to items need another explicit call.
 */
package com.alrivik.feature.player.ui.newpanel

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import dimen.DimenUtils
import background.RoundedBackgroundFactory

class PlayerSettingsGroupLayout(
    context: Context,
    header: View,
    rows: List<List<View>>
) : LinearLayout(context) {

    /**
     * Holds only the row containers, not the header, so theming and hiding skip the header.
     */
    private val rowLayouts = mutableListOf<LinearLayout>()

    init {
        orientation = VERTICAL
        setPadding(0, 0, 0, DimenUtils.dpToPx(20f))

        // A view can have only one parent, and addView throws if it is still attached elsewhere.
        header.parent?.let { (it as? ViewGroup)?.removeView(header) }
        addView(header, LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        ).apply { bottomMargin = DimenUtils.dpToPx(6f) })

        rows.forEach { rowItems ->
            val row = LinearLayout(context).apply {
                orientation = VERTICAL
                setPadding(DimenUtils.dpToPx(16f), 0, DimenUtils.dpToPx(16f), 0)
            }
            rowItems.forEach { item ->
                val itemHeight = item.layoutParams.height
                item.parent?.let { (it as? ViewGroup)?.removeView(item) }
                row.addView(item, LayoutParams(
                    LayoutParams.MATCH_PARENT, itemHeight
                ))
            }
            rowLayouts += row
            addView(row, LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
            ).apply { topMargin = DimenUtils.dpToPx(12f) })
        }
    }

    fun applyTheme(styleId: Int) {
        rowLayouts.forEach {
            it.background = RoundedBackgroundFactory.createRadiusDpShapeDrawable(
                if (styleId == 1) 452984831 else -460552, 8f
            )
        }
        updateRowVisibility()
    }

    fun updateRowVisibility() {
        rowLayouts.forEach { row ->
            var hasVisible = false
            for (i in 0 until row.childCount) {
                if (row.getChildAt(i).visibility != GONE) {
                    hasVisible = true
                    break
                }
            }
            // A row with no children finds nothing visible and is hidden too.
            row.visibility = if (hasVisible) VISIBLE else GONE
        }
    }
}
