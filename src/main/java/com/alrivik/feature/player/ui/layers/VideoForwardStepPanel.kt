/*
 * Shows a titled vertical list of double-tap seek step choices, highlights the row matching the
 * page store's current forwardStepValue, and sends the picked value to a ForwardStepIntentHandler
 * as ForwardStepIntent.Step. The constructor builds the view tree, setupViews styles it and
 * creates the adapter, and refreshOptions fills the rows, so refreshOptions changes no rows until
 * setupViews has run. Theme changes recolor the title and rebind every row, where
 * ListItemView.applySelected picks colors, border and check icon from themeType and selection.
 * Size depends on mShowFrom: from the bottom the panel spans the width and wraps its height,
 * otherwise it fills the height with a capped width.
 */
package com.alrivik.feature.player.ui.layers

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.folding.LargeScreenHelper
import intents.ForwardStepIntent
import cloudplayer.state.CloudPlayerItemStore
import cloudplayer.state.PageStore
import com.bririlin.browser.R
import com.bririlin.kmp.base.lifecycle.LifecycleAgent
import com.bririlin.kmp.kmp_clouddrive.video.controller.ForwardStepIntentHandler
import com.alrivik.base.system.ScreenHelper
import com.alrivik.feature.player.ui.newpanel.CustomRecyclerView
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.TextView
import dimen.DimenUtils
import kotlin.math.min
import logging.LogLevel
import logging.Logger

class VideoForwardStepPanel(
    context: Context,
    itemStore: CloudPlayerItemStore,
    private val pageStore: PageStore,
) : AbstractVideoPanel(context) {

    /**
     * Receives the panel's lifecycle wrapped in a LifecycleAgent, plus the item store and the same
     * pageStore that refreshOptions reads the current selection from.
     */
    private val controller = ForwardStepIntentHandler(LifecycleAgent(lifecycle), itemStore,pageStore)

    private val container: LinearLayout = LinearLayout(context)

    private val titleView: TextView = TextView(context)

    private val recyclerView: CustomRecyclerView = CustomRecyclerView(context)

    /**
     * Null until setupViews runs; refreshOptions and onThemeChanged use safe calls, so before then
     * they leave the list untouched.
     */
    private var adapter: ForwardStepAdapter? = null

    init {
        // The container fills the panel, and the title sits above the list; the vertical
        // orientation is only set later in setupViews.
        addView(container, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        container.addView(titleView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        container.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun setupViews() {
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // No top padding because the title carries its own 20dp top padding.
        setPadding(
            DimenUtils.dpToPx(20.0f),
            0,
            DimenUtils.dpToPx(20.0f),
            DimenUtils.dpToPx(20.0f)
        )
        layoutParams = params
        container.orientation = LinearLayout.VERTICAL

        // 标题样式
        titleView.text = "双击快进/快退步长"
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(13.0f))
        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        titleView.setPadding(0, DimenUtils.dpToPx(20.0f), 0, DimenUtils.dpToPx(20.0f))

        adapter = ForwardStepAdapter()
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)

        // 初始化主题样式
        onThemeChanged()
    }

    /**
     * Bottom sheets wrap their content height; any other origin fills the available height.
     */
    override fun getPanelHeight(): Int {
        return if (mShowFrom === ShowFrom.Bottom) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getPanelWidth(): Int {
        if (mShowFrom === ShowFrom.Bottom) {
            return ViewGroup.LayoutParams.MATCH_PARENT
        }
        // Example: with deviceWidth 2400 and deviceHeight 1080 on a non-large screen, maxWidth is
        // 0.6 × 1080 = 648 and the result is min(2400, 648) = 648; a large screen uses 0.5, giving
        // 540.
        val screenWidth: Int = ScreenHelper.deviceInfo.deviceWidth
        val screenHeight: Int = ScreenHelper.deviceInfo.deviceHeight
        val maxWidth = if (LargeScreenHelper.isLargeScreen(context)) {
            (screenHeight * 0.5).toInt()
        } else {
            (screenHeight * 0.6).toInt()
        }
        return min(screenWidth, maxWidth)
    }

    override val canScrollUp: Boolean
        get() {
            // Direction -1 asks whether the list can still scroll toward its first row.
            val canScrollUp = recyclerView.canScrollVertically(-1)
            Logger.log(LogLevel.DEBUG, "AbstractVideoPanel", "canScrollUp: $canScrollUp")
            return canScrollUp
        }

    /**
     * Builds six fixed rows (5, 10, 15, 20, 30 and -1), replaces the adapter's items, then marks
     * the first row whose value equals the stored forwardStepValue.
     */
    fun refreshOptions() {
        val options: MutableList<ForwardStepOption> = ArrayList()
        var option: ForwardStepOption = ForwardStepOption()
        option.value = 5
        option.label = "5s"
        options.add(option)
        option = ForwardStepOption()
        option.value = 10
        option.label = "10s"
        options.add(option)
        option = ForwardStepOption()
        option.value = 15
        option.label = "15s"
        options.add(option)
        option = ForwardStepOption()
        option.value = 20
        option.label = "20s"
        options.add(option)
        option = ForwardStepOption()
        option.value = 30
        option.label = "30s"
        options.add(option)
        option = ForwardStepOption()
        // The value -1 is passed unchanged to ForwardStepIntent.Step when this row is
        // picked.
        option.value = -1
        option.label = "关闭"
        options.add(option)
        adapter?.setItems(options)

        // 根据当前选中值设置高亮位置
        val selectedValue: Int =
            pageStore.stateFlow.value.forwardStepValue
        // Stays -1 when no row matches, for example a stored value of 25, and then no row is drawn
        // as selected.
        var selectedIndex = -1
        for (i in options.indices) {
            if (options[i].value == selectedValue) {
                selectedIndex = i
                break
            }
        }
        adapter?.setSelectedPosition(selectedIndex)
    }

    /**
     * 适配器
     */
    private inner class ForwardStepAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val items: MutableList<ForwardStepOption> = ArrayList()
        /**
         * Index into items of the highlighted row; -1 means none.
         */
        private var selectedPosition = -1

        /**
         * Replaces the whole list and rebinds every row; selectedPosition is left unchanged, so
         * callers set it separately, as refreshOptions does.
         */
        fun setItems(itemInfoList: List<ForwardStepOption>) {
            items.clear()
            items.addAll(itemInfoList)
            notifyDataSetChanged()
        }

        /**
         * A full rebind is used so the previously highlighted row is redrawn unselected as well.
         */
        fun setSelectedPosition(position: Int) {
            selectedPosition = position
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val item = ListItemView(context)
            return object : RecyclerView.ViewHolder(item) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only ever creates ListItemView holders.
            val item = holder.itemView as ListItemView
            item.bindOption(items[position])
            item.applySelected(position == selectedPosition)
            // The listener keeps the position from bind time; rows only change as a whole through
            // setItems, which rebinds them all. The new selection is stored and drawn before the
            // step value is sent to the controller.
            item.setOnClickListener {
                setSelectedPosition(position)
                item.applySelected(true)
                controller.handleIntent(ForwardStepIntent.Step(items[position].value))
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    /**
     * 单个条目View
     */
    private inner class ListItemView(context: Context) : FrameLayout(context) {
        /**
         * Assigned in init, before any bind can use it.
         */
        private var textView: TextView? = null

        init {
            // The 12dp bottom padding spaces the rows apart; the rounded background is drawn on
            // the text view, not on this frame.
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(
                0,
                0,
                0,
                DimenUtils.dpToPx(12.0f)
            )

            // 选项入口
            val tv = TextView(context).also { titleView ->
                textView = titleView

                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(12.0f))
                titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                titleView.setTextColor(Color.WHITE)
            }
            addView(tv, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }

        fun bindOption(info: ForwardStepOption) {
            textView?.text = info.label
            // Stores the bound option on the row view as its tag.
            tag = info
        }

        fun applySelected(selected: Boolean) {
            // Text color depends only on themeType, never on selection.
            val textColor = if (themeType == 1) Color.parseColor("#ffffffff") else Color.parseColor("#ff222222")

            // 所有选项使用相同的文字颜色
            textView?.setTextColor(textColor)
            // Loaded on every bind, selected or not; the !! makes a missing drawable throw a
            // NullPointerException here.
            val mSelectedIconRes = if (themeType == 1) ResourceUtil.getDrawableWithDpi("cloud_oblenex_av_option_selected.png", 320)!! else ResourceUtil.getDrawable(R.drawable.cloud_oblenex_selected_icon_day)!!
            var bgColor: Int
            // With themeType 1 every row shares one background color, and selection shows only
            // through the stroke and the icon.
            if (themeType == 1) {
                // 半透明白色背景
                bgColor = 0x1affffff
            } else {
                if (selected) {
                    // 选中：白色背景
                    bgColor = Color.WHITE
                } else {
                    // 未选中：浅灰色背景
                    bgColor = -0x70708
                }
            }

            if (textView != null) {
                val bg = GradientDrawable()
                bg.setCornerRadius(ResourceUtil.convertDipToPixels(8f))
                bg.setColor(bgColor)
                if (selected) {
                    // Selected rows get a border: 1dp for themeType 1, 2dp otherwise, each with
                    // its own color.
                    bg.setStroke(
                        DimenUtils.dpToPx(if (themeType == 1) 1f else 2f),
                        if (themeType == 1) 0x4dffffff else -0xf2ac01
                    )
                }
                // 设置右侧选中图标（仅选中时显示），下移
                if (selected) {
                    val iconSize = DimenUtils.dpToPx(18f)
                    val iconTop = DimenUtils.dpToPx(12f)
                    // The inset pushes the icon down by iconTop inside its bounds: 12dp + 18dp
                    // gives a 30dp-tall drawable whose lower 18dp hold the icon.
                    val iconDrawable: Drawable =
                        InsetDrawable(mSelectedIconRes, 0, iconTop, 0, 0)
                    iconDrawable.setBounds(0, 0, iconSize, iconTop + iconSize)
                    textView?.setPadding(
                        DimenUtils.dpToPx(12f),
                        DimenUtils.dpToPx(11f),
                        0,
                        0
                    )
                    // setCompoundDrawables uses the bounds set above as given, unlike the
                    // intrinsic-bounds variant.
                    textView?.setCompoundDrawables(null, null, iconDrawable, null)
                } else {
                    // Unselected rows keep 11dp bottom padding; selected rows drop it to 0 while
                    // the icon is shown.
                    textView?.setPadding(
                        DimenUtils.dpToPx(12f),
                        DimenUtils.dpToPx(11f),
                        0,
                        DimenUtils.dpToPx(11f)
                    )
                    // Clears an icon left from an earlier selected bind, since row views are
                    // recycled.
                    textView?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
                textView?.background = bg
            }
        }
    }

    /**
     * 选项结构
     */
    class ForwardStepOption {
        /**
         * Number of seconds for the step rows; the off row uses -1.
         */
        var value: Int = 0
        var label: String? = null
    }

    /**
     * 主题变化时更新UI
     */
    override fun onThemeChanged() {
        val mTitleTextColor =
            if (themeType == 1) Color.parseColor("#ffffffff") else Color.parseColor("#ff222222")
        // 更新标题文本颜色
        titleView.setTextColor(mTitleTextColor)
        // Rebinding lets applySelected pick up the new themeType on every visible row.
        adapter?.notifyDataSetChanged()
    }
}
