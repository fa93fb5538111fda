/*
 * Binds a list of InstructionItem entries to rounded suggestion rows in a RecyclerView and styles
 * each row for the current theme. onCreateViewHolder inflates the row, and ItemViewHolder fixes
 * icon size, text size and alpha once per holder. onBindViewHolder then applies theme colors,
 * padding and text on every bind. A click does not act directly: it launches on the view model's
 * coroutine scope and emits the row's current position into refreshEvents, where the throttled
 * collector passes it on to onInstructionClick.
 */
package com.alrivik.chat.input.instruction

import android.content.Context
import android.graphics.Color
import android.graphics.LightingColorFilter
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bririlin.browser.R
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.config.download.ImageLoadOptions
import com.alrivik.chat.theme.ThemeType
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.launch
import app.ui.DimensionHelper
import app.ui.ViewAlphaHelper

internal class InstructionAdapter(
    private val context: Context,
    val vModel: InstructionViewModel,
    private val bizContext: ChatWindowContext
) : RecyclerView.Adapter<InstructionAdapter.ItemViewHolder>() {

    /**
     * Null behaves as an empty list: getItemCount returns 0 and onBindViewHolder binds nothing.
     */
    var items: List<InstructionItem>? = null

    class ItemViewHolder(view: View, private val bizContext: ChatWindowContext) :
        RecyclerView.ViewHolder(view) {
        val rootView: View = view
        val textView: TextView = view.findViewById(R.id.text)
        private val icon = view.findViewById<ImageView>(R.id.icon)

        /**
         * One-time setup per holder: a 16dp square icon with an 8dp right gap, 13 text size
         * converted with DimensionHelper.toPx, and 0.6 alpha applied to the whole row. The margin
         * is only set when the icon's layout params are MarginLayoutParams.
         */
        init {
            icon.layoutParams.width = DimensionHelper.dpToPx(16f)
            icon.layoutParams.height = DimensionHelper.dpToPx(16f)
            (icon.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin = DimensionHelper.dpToPx(8f)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.toPx(13f))
            ViewAlphaHelper.applyAlpha(view, 0.6f)
        }

        /**
         * Chooses background, text color, icon tint and icon image from item.status and the theme.
         * A SELECTED item uses its selected* colors when they are configured and otherwise falls
         * back to named theme-manager colors. Any other status uses the regular stroke, text and
         * icon fields.
         */
        fun applyTheme(item: InstructionItem, theme: ThemeType) {
            if (InstructionStatus.SELECTED.str == item.status) {
                // -1 means the color is not configured
                if (item.selectedBgColor != -1 && item.selectedStrokeColor != -1) {
                    // Only the day selected colors are compared with -1. Night then reads the
                    // *Night fields, and immersive makes both stroke and fill transparent.
                    val stokenColor = when (theme) {
                        ThemeType.NIGHT -> item.selectedStrokeColorNight
                        ThemeType.IMMERSIVE -> Color.TRANSPARENT
                        else -> item.selectedStrokeColor
                    }
                    val borderColor = when (theme) {
                        ThemeType.NIGHT -> item.selectedBgColorNight
                        ThemeType.IMMERSIVE -> Color.TRANSPARENT
                        else -> item.selectedBgColor
                    }
                    // Every background in this method is built with a 1dp stroke and a 10dp
                    // radius; here the stroke color comes first and the chosen background color is
                    // passed twice.
                    rootView.background = ResourceUtil.createRoundedDrawable(
                        stokenColor, DimensionHelper.dpToPx(1f),
                        borderColor,
                        borderColor, DimensionHelper.dpToPx(10f),
                    )
                } else {
                    // Fallback for an unconfigured selected style: a named theme color for the
                    // stroke and the named page background for the fill, or a transparent fill in
                    // immersive.
                    rootView.background = ResourceUtil.createRoundedDrawable(
                        bizContext.themeManager.resources.getColor("Quark_Blue"),
                        DimensionHelper.dpToPx(1f),
                        if (theme == ThemeType.IMMERSIVE) Color.TRANSPARENT else
                            bizContext.themeManager.resources.getColor("Page_Bg_White"),
                        if (theme == ThemeType.IMMERSIVE) Color.TRANSPARENT else
                            bizContext.themeManager.resources.getColor("Page_Bg_White"),
                        DimensionHelper.dpToPx(10f),
                    )
                }
                if (item.selectedTextColor != -1) {
                    // Immersive uses the plain textColorImmersive, since there is no selected
                    // variant. Any theme other than NIGHT, IMMERSIVE or DAY gets the named default
                    // text color.
                    val textColor = when (theme) {
                        ThemeType.NIGHT -> item.selectedTextColorNight
                        ThemeType.IMMERSIVE -> item.textColorImmersive
                        ThemeType.DAY -> item.selectedTextColor
                        else -> bizContext.themeManager.resources.getColor("ai_chat_default_text_color")
                    }
                    textView.setTextColor(textColor)
                    if (item.iconNight == null) {
                        // LightingColorFilter(BLACK, c) multiplies RGB by zero and then adds c, so
                        // each icon pixel becomes color c while keeping its own alpha. The icon
                        // therefore matches the text color.
                        icon.colorFilter = LightingColorFilter(Color.BLACK, textColor)
                    }
                } else {
                    if (item.iconNight == null) {
                        icon.colorFilter =
                            LightingColorFilter(
                                Color.BLACK,
                                bizContext.themeManager.resources.getColor("Quark_Blue")
                            )
                    }
                    textView.setTextColor(bizContext.themeManager.resources.getColor("Quark_Blue"))
                }
                // The selected state loads item.icon in every theme, into a 16dp by 16dp target.
                bizContext.resources.loadImage(
                    rootView.context,
                    item.icon,
                    target = ImageLoadOptions(
                        icon,
                        DimensionHelper.dpToPx(16f),
                        DimensionHelper.dpToPx(16f)
                    )
                )
            } else {
                // Unselected: the stroke color is picked per theme, and the fill is the page
                // background when theme.dayOrNight is true and transparent otherwise.
                rootView.background = ResourceUtil.createRoundedDrawable(
                    when (theme) {
                        ThemeType.NIGHT -> item.strokeColorNight
                        ThemeType.IMMERSIVE -> item.strokeColorImmersive
                        else -> item.strokeColor
                    }, DimensionHelper.dpToPx(1f),
                    if (theme.dayOrNight) {
                        bizContext.themeManager.resources.getColor("Page_Bg_White")
                    } else {
                        Color.TRANSPARENT
                    },
                    if (theme.dayOrNight) {
                        bizContext.themeManager.resources.getColor("Page_Bg_White")
                    } else {
                        Color.TRANSPARENT
                    },
                    DimensionHelper.dpToPx(10f)
                )
                // In night theme a dedicated iconNight is loaded as it is; otherwise item.icon is
                // tinted with textColorNight.
                val resInfo = if (theme == ThemeType.NIGHT) {
                    if (item.iconNight != null) {
                        item.iconNight
                    } else {
                        // 没有独立的夜间图标时, 使用默认图标并加滤镜
                        icon.colorFilter = LightingColorFilter(Color.BLACK, item.textColorNight)
                        item.icon
                    }
                } else {
                    // Holders are recycled, so the filter is cleared here to stop a tint set by an
                    // earlier night bind from carrying over.
                    icon.colorFilter = null
                    item.icon
                }
                bizContext.resources.loadImage(
                    rootView.context,
                    resInfo,
                    target = ImageLoadOptions(
                        icon,
                        DimensionHelper.dpToPx(16f),
                        DimensionHelper.dpToPx(16f)
                    )
                )
                textView.setTextColor(
                    when (theme) {
                        ThemeType.NIGHT -> item.textColorNight
                        ThemeType.DAY -> item.textColor
                        ThemeType.IMMERSIVE -> item.textColorImmersive
                        else -> bizContext.themeManager.resources.getColor("ai_chat_default_text_color")
                    }
                )
            }
        }
    }

    override fun getItemCount(): Int = items?.size ?: 0

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        items?.let {
            val item = it[position]
            // applyTheme runs first and replaces the background; the padding is then set to the
            // same 16/9/16/9 dp used in onCreateViewHolder.
            holder.applyTheme(item, bizContext.themeManager.resources.type)
            holder.rootView.setPadding(
                DimensionHelper.dpToPx(16f),
                DimensionHelper.dpToPx(9f),
                DimensionHelper.dpToPx(16f),
                DimensionHelper.dpToPx(9f)
            )
            holder.textView.text = item.text
            // The listener reads holder.adapterPosition at click time, not the position bound
            // here, so a row that has moved emits its current index. A position outside items, for
            // example NO_POSITION (-1), makes getOrNull return null, and nothing is emitted.
            holder.rootView.setOnClickListener { _ ->
                vModel.coroutineScope.launch {
                    val clickedPosition = holder.adapterPosition
                    val clickedItem = items?.getOrNull(clickedPosition) ?: return@launch
                    // Emitting suspends on vModel.coroutineScope. ThrottledCollector later ignores
                    // any position that arrives within 500 ms of the last accepted one.
                    vModel.refreshEvents.emit(clickedPosition)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // The row is inflated with the parent only for its layout params and is not attached;
        // RecyclerView attaches it itself.
        return ItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.chat_inputbar_sug_item, parent, false)
                .apply {
                    setPadding(
                        DimensionHelper.dpToPx(16f),
                        DimensionHelper.dpToPx(9f),
                        DimensionHelper.dpToPx(16f),
                        DimensionHelper.dpToPx(9f)
                    )
                },
            bizContext
        )
    }
}
