/*
 * Shows one tab page of cover colours as a horizontal list of nine preset swatches. The page name
 * on tabInfo decides the setup: "stroke" prepends a "-1" placeholder item and starts on index 2,
 * while any other name starts on index 0. Selection lives in the isSelected flags of the shared
 * ColorItemData objects. A click or refreshSelection clears every flag, sets one, redraws the list
 * and reports the colour to the CoverEditListener. The listener must be set through
 * setCoverStyleCallback before anything is reported, and the selection made during construction
 * reports nothing.
 */
package com.norveza.platform.renlaria.custom

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.bririlin.browser.R
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.widgets.ListWidget
import app.renlaria.ColorItemData
import app.renlaria.CoverEditListener
import novel.tab.NovelTabInfo
import novel.tab.NovelTabView

class CustomCoverStyleOnePage(context: Context?, private val tabInfo: NovelTabInfo) : FrameLayout(context!!), NovelTabView {
    private var colorListWidget: ListWidget<ColorItemData>? = null
    private val colorItems = ArrayList<ColorItemData>()
    private var coverStyleCallback: CoverEditListener? = null

    init {
        // 构建颜色数据
        val white = ColorItemData().apply {
            color = "#FFFFFF"
            strokeColor = "#D8D8D8"
        }

        val black = ColorItemData().apply {
            color = "#000000"
        }

        val colorRed1 = ColorItemData().apply {
            color = "#E94829"
        }
        val colorRed2 = ColorItemData().apply {
            color = "#ED6D46"
        }

        val colorOrange1 = ColorItemData().apply {
            color = "#E18A3B"
        }

        val colorBrown1 = ColorItemData().apply {
            color = "#BAA381"
        }
        val colorBrown2 = ColorItemData().apply {
            color = "#906C4A"
        }
        val colorGreen = ColorItemData().apply {
            color = "#23B383"
        }
        val colorBlue = ColorItemData().apply {
            color = "#4994C4"
        }

        colorItems.addAll(
            listOf(
                white,
                black,
                colorRed1,
                colorRed2,
                colorOrange1,
                colorBrown1,
                colorBrown2,
                colorGreen,
                colorBlue
            )
        )

        // The field is still null during construction, so the list widget is always built here
        // before the data is set.
        if (colorListWidget == null) {
            colorListWidget = ListWidget(getContext())
            val layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)
            colorListWidget?.addSpacing(0, 18, true)
            colorListWidget?.setLayoutManager(layoutManager)
            // Item views come from a StyleListFactory bound to this page.
            colorListWidget?.setItemViewCreator(StyleListFactory<ColorItemData>(this@CustomCoverStyleOnePage))
            addView(colorListWidget, LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getContext(), 70f)))
        }

        // After the insert the list is [-1, white, black, …], so index 2 selects black by default
        // on the stroke page.
        if (tabInfo.page.equals("stroke")) {
            val noStrokeItem = ColorItemData()
            // "-1" does not parse as a colour, so its circle is transparent and ColorItemView
            // shows the add icon behind it instead.
            noStrokeItem.color = "-1"
            colorItems.add(0, noStrokeItem)
            if (colorItems.size > 2) {
                colorItems.get(2).isSelected = true
            }
        } else {
            // On non-stroke pages the default is white, the first preset.
            if (colorItems.size > 0) {
                colorItems.get(0).isSelected = true
            }
        }
        colorListWidget?.setData(colorItems)
    }

    inner class ColorItemCreator : ListWidget.ItemCreator<ColorItemData>() {
        private var colorItemView: ColorItemView? = null
        override fun bindItem(view: View, data: ColorItemData, position: Int) {
            colorItemView?.setData(data)
        }

        override fun createView(context: Context): View {
            colorItemView = ColorItemView(context)
            return colorItemView!!
        }

        /**
         * Clearing every flag first keeps exactly one swatch selected. A full notify is needed
         * because both the old and the new selection change size.
         */
        override fun onItemClick(view: View, data: ColorItemData, position: Int) {
            for (item in colorItems) {
                item.isSelected = false
            }
            data.isSelected = true
            colorListWidget?.adapter?.notifyDataSetChanged()

            // Only the page named "color" reports a fill colour; any other page, including
            // "stroke", reports a stroke colour.
            if (tabInfo.page.equals("color")){
                coverStyleCallback?.onColorChanged(data.color)
            } else {
                coverStyleCallback?.onStrokeColorChanged(data.color)
            }
        }
    }

    /**
     * A 24dp circle that grows to 30dp when selected. An unselected circle gets a 3dp top margin,
     * (30-24)/2, so it stays centred on the same line as a selected one.
     */
    class ColorItemView(context: Context) : RelativeLayout(context) {

        private val circleView: CustomCoverCircleArcView

        init {
            // --- 创建内部子控件 ---
            circleView = CustomCoverCircleArcView(context)  // 你自定义的圆形View

            // --- 添加到 root ---
            addView(
                circleView,
                ViewGroup.MarginLayoutParams(
                    DensityUtils.dpToPx(context, 24f),
                    DensityUtils.dpToPx(context, 24f)
                )
            )
        }

        fun setData(data: ColorItemData) {
            // RelativeLayout converts the MarginLayoutParams passed to addView in init into its
            // own LayoutParams, so this cast holds.
            val params = circleView.layoutParams as LayoutParams
            if (data.isSelected) {
                params.topMargin = 0
                circleView.layoutParams.width = DensityUtils.dpToPx(context, 30f)
                circleView.layoutParams.height = DensityUtils.dpToPx(context, 30f)
            } else {
                params.topMargin = DensityUtils.dpToPx(context, 3f)
                circleView.layoutParams.width = DensityUtils.dpToPx(context, 24f)
                circleView.layoutParams.height = DensityUtils.dpToPx(context, 24f)
            }
            circleView.setColorItemData(data)
            // The background is cleared for other colours because a view that once showed the
            // placeholder can be bound to another item.
            if (TextUtils.equals(data.color, "-1")) {
                circleView.setBackgroundDrawable(context.resources.getDrawable(R.drawable.icon_publish_cover_add_custom_unselect))
            } else {
                circleView.setBackgroundDrawable(null)
            }
        }
    }

    override fun getTabInfo(): NovelTabInfo {
        return tabInfo
    }


    override fun getView(): View {
        return this
    }

    /**
     * The tab lifecycle, theme and rect hooks below are all no-ops; the page's state changes only
     * through clicks and refreshSelection.
     */
    override fun refresh() {

    }

    override fun onPageResume2() {

    }

    override fun onPageShow() {

    }

    override fun onPageDestroy() {

    }

    override fun setSelectedState(selectedState: Boolean) {

    }

    override fun setContentMarginTop(contentMarginTop: Int) {

    }

    override fun onThemeChanged() {

    }

    override fun onPageHide() {

    }

    override fun updateRects(
        rectType: Int,
        rects: MutableMap<String?, Rect?>?
    ) {

    }

    override fun updateSectionRects(
        rectType: String?,
        rects: MutableList<RectF?>?
    ) {

    }

    /**
     * Always reports the page as not selected, whatever tab is showing.
     */
    override fun getSelectedState(): Boolean {
        return false
    }

    fun getCoverStyleCallback(): CoverEditListener? {
        return coverStyleCallback
    }

    /**
     * Only pages that have this listener report colour changes; CustomCoverStyleView sets it when
     * it creates each page.
     */
    fun setCoverStyleCallback(callback: CoverEditListener?) {
        this.coverStyleCallback = callback
    }

    /**
     * Resets to the same default index as construction and, unlike construction, also reports that
     * default colour to the listener. Nothing is reported when the list is too short.
     */
    fun refreshSelection() {
        for (item in colorItems) {
            item.isSelected = false
        }
        if (tabInfo.page.equals("stroke")) {
            if (colorItems.size > 2) {
                colorItems.get(2).isSelected = true
                coverStyleCallback?.onStrokeColorChanged(colorItems.get(2).color)
            }
        } else {
            if (colorItems.size > 0) {
                colorItems.get(0).isSelected = true
                coverStyleCallback?.onColorChanged(colorItems.get(0).color)
            }
        }
        colorListWidget?.adapter?.notifyDataSetChanged()
    }
}
