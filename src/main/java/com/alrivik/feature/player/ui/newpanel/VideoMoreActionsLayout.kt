/*
 * Collects five entry rows from the header plus three entries built here, restyles every one in
 * init to a fixed icon-over-label shape, and stacks the visible ones as horizontal rows inside
 * this vertical layout. Every cell gets the same width, the widest measured label but at least
 * 50dp, so columns line up from row to row. Callers toggle entries through updateVisibility, which
 * calls rebuildRows to redo the grid. applyTheme recolours the built entries and swaps the
 * eye-care icon for the theme and on/off state.
 */
package com.alrivik.feature.player.ui.newpanel

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.feature.video.player.ViewId
import com.alrivik.ui.resource.ResourceUtil
import background.RoundedBackgroundFactory
import kotlin.math.ceil
import util.DimenUtils

/**
 * Grid of video action entries, five per row; entries that are gone are left out.
 */
class VideoMoreActionsLayout(
    context: Context,
    header: View,
) : LinearLayout(context) {
    /**
     * Starts hidden; only updateVisibility shows it.
     */
    private val littleWindowButton = ActionView(context, "小窗", "cloud_oblenex_manipulator_little.svg").apply {
        id = ViewId.FULL_LITTER_WIN_BTN.id
        visibility = GONE
    }
    private val aiSummaryButton = ActionView(context, "AI总结", "cloud_oblenex_manipulator_ai.png").apply {
        id = ViewId.FULL_CLOUD_AI_BTN.id
        visibility = GONE
    }
    private val eyeCareButton = ActionView(context, ResourceUtil.getString(R.string.cloud_oblenex_eye_care)).apply {
        visibility = GONE
    }
    /**
     * List order is grid order. Each row must hold a FrameLayout with an ImageView at child 0 and
     * a TextView at child 1, or the casts in init throw ClassCastException.
     */
    private val actionRows = listOf(
        header.findViewById<LinearLayout>(R.id.ll_share_item),
        header.findViewById<LinearLayout>(R.id.ll_download_item),
        header.findViewById<LinearLayout>(R.id.ll_cast_item),
        header.findViewById<LinearLayout>(R.id.ll_audio_item),
        header.findViewById<LinearLayout>(R.id.ll_send_pc_item),
        eyeCareButton,
        littleWindowButton,
        aiSummaryButton,
    )
    /**
     * The visible list from the last layout, kept so rebuildRows can skip an unchanged set.
     */
    private var visibleActionRows: List<View> = emptyList()
    private val iconSize = DimenUtils.dpToPx(40f)
    private val iconInnerSize = DimenUtils.dpToPx(24f)
    private val labelTopMargin = DimenUtils.dpToPx(6f)
    private val labelHeight = ResourceUtil.getDimension(R.dimen.dp_14).toInt()
    /**
     * For example, 40dp icon + 6dp gap + 14dp label gives a 60dp cell, in pixels.
     */
    private val rowHeight = iconSize + labelTopMargin + labelHeight
    private var labelWidth = DimenUtils.dpToPx(50f)

    init {
        orientation = VERTICAL
        isBaselineAligned = false
        actionRows.forEach { row ->
            row.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            row.isBaselineAligned = false
            row.setPadding(0, 0, 0, 0)

            val iconContainer = row.getChildAt(0) as FrameLayout
            iconContainer.setPadding(0, 0, 0, 0)
            iconContainer.layoutParams = LayoutParams(iconSize, iconSize)

            val icon = iconContainer.getChildAt(0) as ImageView
            icon.layoutParams = FrameLayout.LayoutParams(iconInnerSize, iconInnerSize, Gravity.CENTER)

            val label = row.getChildAt(1) as TextView
            label.setPadding(0, 0, 0, 0)
            label.includeFontPadding = false
            label.isSingleLine = true
            label.gravity = Gravity.CENTER
            label.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimension(R.dimen.dp_10))
            label.layoutParams = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                labelHeight
            ).apply {
                topMargin = labelTopMargin
            }

            // Widest label text, rounded up, measured once here; text changed later does not widen
            // cells.
            labelWidth = maxOf(labelWidth, ceil(label.paint.measureText(label.text.toString())).toInt())
        }
        // visibleActionRows starts empty, so with nothing visible this returns without adding
        // views.
        rebuildRows()
    }

    fun applyTheme(theme: Int, isEyeCareEnabled: Boolean) {
        littleWindowButton.applyTheme(theme)
        aiSummaryButton.applyTheme(theme)
        // Theme 1 takes one icon pair, any other value the day pair.
        val eyeCareIcon = when (theme) {
            1 -> {
                if (isEyeCareEnabled) R.drawable.cloud_oblenex_eye_care_entry_on else R.drawable.cloud_oblenex_eye_care_entry_off
            }
            else -> {
                if (isEyeCareEnabled) R.drawable.cloud_oblenex_eye_care_entry_on_day else R.drawable.cloud_oblenex_eye_care_entry_off_day
            }
        }
        // A nonzero resource makes ActionView use it instead of tinting a named asset.
        eyeCareButton.applyTheme(theme, eyeCareIcon)
    }

    fun rebuildRows() {
        val visibleRows = actionRows.filter { it.visibility != GONE }
        // Nothing to rebuild while the set of visible entries is unchanged.
        if (visibleRows == visibleActionRows) {
            return
        }
        visibleActionRows = visibleRows
        // This drops the old row containers, but each action row stays attached to one until it is
        // detached below.
        removeAllViews()

        // With 7 visible entries chunked gives 5 and 2; the second row is padded with 3 empty
        // Views so its cells align with the first.
        visibleRows.chunked(GRID_COLUMN_COUNT).forEachIndexed { index, rows ->
            val rowContainer = LinearLayout(context).apply {
                orientation = HORIZONTAL
                isBaselineAligned = false
                gravity = Gravity.TOP
            }
            repeat(GRID_COLUMN_COUNT) { columnIndex ->
                if (columnIndex > 0) {
                    // Zero-size spacers of weight 1 between the fixed-width cells spread them
                    // evenly, four per row.
                    rowContainer.addView(View(context), LayoutParams(0, 0, 1f))
                }
                val actionRow = rows.getOrNull(columnIndex) ?: View(context)
                (actionRow.parent as? ViewGroup)?.removeView(actionRow)
                rowContainer.addView(
                    actionRow,
                    LayoutParams(labelWidth, rowHeight)
                )
            }
            addView(
                rowContainer,
                LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    rowHeight
                ).apply {
                    // 20dp gap between rows, none above the first.
                    topMargin = if (index == 0) 0 else DimenUtils.dpToPx(20f)
                }
            )
        }
    }

    fun updateVisibility(showLittleWindow: Boolean, showAiSummary: Boolean, showEyeCare: Boolean) {
        littleWindowButton.visibility = if (showLittleWindow) VISIBLE else GONE
        // The AI summary entry is shown only together with the little-window entry.
        aiSummaryButton.visibility = if (showLittleWindow && showAiSummary) VISIBLE else GONE
        eyeCareButton.visibility = if (showEyeCare) VISIBLE else GONE
        // Visibility changes alone do not re-chunk the grid, so cells would not shift into place
        // without this.
        rebuildRows()
    }

    fun getEyeCareEntryView(): View = eyeCareButton

    /**
     * Gap between a cell edge and its centred icon; for example labelWidth 150px and iconSize
     * 120px give 15px.
     */
    fun getHorizontalLabelInset(): Int = (labelWidth - iconSize) / 2

    fun isAISummaryVisible(): Boolean = aiSummaryButton.visibility == VISIBLE

    fun setOnEyeCareClickListener(listener: View.OnClickListener) {
        eyeCareButton.setOnClickListener(listener)
    }

    /**
     * One listener serves both entries; it can tell them apart by the ids set above.
     */
    fun setOnPortraitActionClickListener(listener: View.OnClickListener) {
        littleWindowButton.setOnClickListener(listener)
        aiSummaryButton.setOnClickListener(listener)
    }

    private companion object {
        private const val GRID_COLUMN_COUNT = 5
    }

    /**
     * Builds the same child shape init expects: a FrameLayout holding the icon at index 0 and the
     * title at index 1. The eye-care entry passes no icon name and gets its icon through the
     * resource argument of applyTheme.
     */
    private class ActionView(
        context: Context,
        title: String,
        private val iconName: String = ""
    ) : LinearLayout(context) {
        private val icon: ImageView = ImageView(context)
        private val iconContainer = FrameLayout(context)
        private val titleView = TextView(context)

        init {
            orientation = VERTICAL
            // The whole entry carries the title for accessibility and the title view is excluded,
            // so it is announced once.
            contentDescription = title
            iconContainer.addView(icon)
            addView(iconContainer)
            titleView.text = title
            titleView.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
            addView(titleView)
        }

        fun applyTheme(theme: Int, fallbackIconRes: Int = 0) {
            // Theme 1 picks one colour and any other value picks the other; the same colour also
            // tints the asset icon.
            val textColor = when (theme) {
                1 -> -0x1
                else -> -0xddddde
            }
            val background = RoundedBackgroundFactory.createRadiusDpShapeDrawable(
                if (theme == 1) 0x1AFFFFFF else -0x70708,
                8f
            )
            iconContainer.background = background
            // A nonzero resource wins; otherwise the named asset is loaded and tinted with the
            // text colour.
            val iconDrawable = if (fallbackIconRes != 0) {
                ResourceUtil.getDrawable(fallbackIconRes)
            } else {
                ResourceUtil.getColoredDrawable(iconName, textColor, 320)
            }
            icon.setImageDrawable(
                iconDrawable
            )
            titleView.setTextColor(textColor)
        }
    }
}
