/*
 * Builds one page per text-panel category and picks the page view from the tab's id.
 * getItemViewType turns the id into a number, and onCreateViewHolder turns that number back into
 * an id through tabIdMap, then uses the id to find the category whose data the page shows. All
 * content is set at creation, and onBindViewHolder is empty, so a page keeps what it was built
 * with.
 */
package com.brarelor.panel.text

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brarelor.panel.PanelListener
import com.brarelor.panel.ToolPanelNavigator
import com.bririlin.kmp_ai_studio.http.data.UiTab
import com.alrivik.feature.quamera.tools.func.ColorResolver
import app.stat.EditorStatTracker

/**
 * 文字面板各分类页的适配器。
 *
 * 由 UiTab 的 [UiTab.tabId] 决定 viewType：
 *   - "text_bubble"  → TemplateTabView（气泡）
 *   - "text_flower"  → TemplateGridView（花字）
 *   - "text_fonts"   → TemplateGridView（字体）
 *   - "text_style"   → [StylePanelView]（样式）
 *   - 其他           → 占位文本
 */
class TextCategoryAdapter(
    private val context: Context,
    private val categories: List<UiTab>?,
    private val routeParams: ToolPanelNavigator.RouteParams,
    private val toolPanelCallback: PanelListener,
    private val toolPanelNavigator: ToolPanelNavigator,
    private val textViewModel: TextPanelViewModel,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * With a null list the lookup yields null, and the page gets -1, the placeholder type.
     */
    override fun getItemViewType(position: Int): Int {
        return when (categories?.get(position)?.tabId) {
            "text_bubble" -> 0
            "text_flower" -> 1
            "text_fonts" -> 2
            "text_style" -> 3
            else -> -1
        }
    }

    class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        /**
         * Each index in this list must match the number getItemViewType returns for that id,
         * because viewType is the only link back to the tab.
         */
        val tabIdMap = listOf("text_bubble", "text_flower", "text_fonts", "text_style")
        val tabId = tabIdMap.getOrNull(viewType)
        /**
         * find takes the first tab with the id, so two tabs sharing an id both show the first
         * tab's data. viewType -1 maps to no id, which gives a null category.
         */
        val category = tabId?.let { id -> categories?.find { it.tabId == id } }

        val view: View = when (viewType) {
            0 -> {
                TemplateTabView(
                    context,
                    category?.subTabs,
                    textViewModel,
                    routeParams.editorContext
                )
            }
            1 -> TemplateGridView(
                context,
                category?.nodeWrappers,
                textViewModel,
                routeParams.editorContext
            ).apply {
                // Flower picks go to addFlowerStyle; the click position is not used.
                setOnItemClickListener { node, position ->
                    EditorStatTracker.reportTextPanelDiamondClick()
                    textViewModel.addFlowerStyle(node)
                }
            }
            2 -> {
                TemplateGridView(
                    context,
                    category?.nodeWrappers,
                    textViewModel,
                    routeParams.editorContext
                ).apply {
                    setOnItemClickListener { node, position ->
                        EditorStatTracker.reportTextFontClick()
                        // Font picks pass true as the second argument to addFontStyle. Apart from
                        // the stat call, the font grid differs from the flower grid only in this
                        // listener.
                        textViewModel.addFontStyle(node, true)
                    }
                }
            }
            3 -> {
                StylePanelView(
                    context,
                    routeParams,
                    toolPanelCallback,
                    toolPanelNavigator,
                    textViewModel
                ).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // The style page registers itself with the view model as soon as it is
                    // created, so the view model holds a reference to this view.
                    textViewModel.setStylePanel(this)
                }
            }
            else -> {
                // Reached only for viewType -1, where category is null, so the fallback name is
                // the one shown.
                val categoryName = category?.name ?: "未知"
                TextView(context).apply {
                    text = "这里是${categoryName}内容"
                    gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                    setTextColor(ColorResolver.resolve("ai_editor_black"))
                    textSize = 18f
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
            }
        }
        return CategoryViewHolder(view)
    }

    override fun getItemCount(): Int = categories?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }
}
