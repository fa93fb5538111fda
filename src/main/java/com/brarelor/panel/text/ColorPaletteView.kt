package com.brarelor.panel.text

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brarelor.panel.CommonToolPanel
import com.brarelor.panel.PanelListener
import com.brarelor.panel.ToolPanelLevel
import com.brarelor.panel.ToolPanelNavigator
import com.alrivik.ui.resource.ResourceUtil

/**
 * The full color palette of the text tool, opened from the text style panel's palette icon. A tap
 * on a swatch colors the selected text at once; cancel restores the color the text had when the
 * palette opened, confirm keeps the new one (see [ColorPaletteCheckListener]). The text panel's
 * view model comes with the route ([ToolPanelNavigator.DataExtraParam]).
 */
class ColorPaletteView @JvmOverloads constructor(
    context: Context,
    routeParams: ToolPanelNavigator.RouteParams,
    toolPanelCallback: PanelListener,
    toolPanelNavigator: ToolPanelNavigator,
    attrs: AttributeSet? = null,
) : CommonToolPanel(context, routeParams, toolPanelCallback, toolPanelNavigator, attrs) {

    override val panelLevel: ToolPanelLevel
        get() = ToolPanelLevel.THIRD

    /** The text panel's view model, or null when the route carries none. */
    @JvmField
    var viewModel: TextPanelViewModel? =
        (routeParams.extraParam as? ToolPanelNavigator.DataExtraParam<*>)?.data as? TextPanelViewModel

    private val adapter = ColorPickerAdapter(PALETTE) { color -> viewModel?.updateTextColor(color) }

    init {
        initViews()
        val grid = RecyclerView(context).apply {
            overScrollMode = View.OVER_SCROLL_NEVER
            layoutManager = GridLayoutManager(context, COLUMNS)
            setPadding(ResourceUtil.resolveValue(12), ResourceUtil.resolveValue(8), ResourceUtil.resolveValue(20), ResourceUtil.resolveValue(8))
            adapter = this@ColorPaletteView.adapter
        }
        contentLayout.addView(
            grid,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT),
        )
        // Remember the text's color now, so cancel can bring it back.
        viewModel?.storageTextColor()
        bottomShellLayout.setCallback(ColorPaletteCheckListener(this))
        resetViews()
    }

    private companion object {
        const val COLUMNS = 8

        /**
         * A row of greys from white to black, then rows of the twelve hues of the color wheel, from
         * light to dark.
         */
        val PALETTE: List<Int> = buildList {
            for (i in 0 until COLUMNS) {
                val v = 1f - i / (COLUMNS - 1f)
                add(Color.HSVToColor(floatArrayOf(0f, 0f, v)))
            }
            val shades = listOf(0.25f to 1f, 0.5f to 1f, 0.85f to 1f, 1f to 0.8f, 1f to 0.55f)
            for ((saturation, value) in shades) {
                for (hue in 0 until COLUMNS) {
                    add(Color.HSVToColor(floatArrayOf(hue * 360f / COLUMNS, saturation, value)))
                }
            }
        }
    }
}
