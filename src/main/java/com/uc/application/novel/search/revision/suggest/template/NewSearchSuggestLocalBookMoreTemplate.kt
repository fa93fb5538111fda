/*
 * Provides the template and view for the "show more" row under local-book suggestions; its data is
 * a single Int count. The row is inflated once at 40dp with a click listener that reports a click
 * statistic and then asks SearchPageListener to refresh the search. setTemplateData only writes
 * the count into the tip text and posts refreshSkin, which applies the text, divider and
 * background colors.
 */
package com.uc.application.novel.search.revision.suggest.template

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.bravadex.android.template.core.BaseTemplate
import com.bravadex.android.template.core.TemplateContainerData
import com.bravadex.android.template.core.TemplateView
import com.bravadex.android.templates.ui.BaseTemplateView
import com.bririlin.browser.R
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.skin.SkinHelper
import attach.ViewAttachRegistry
import app.service.api.EventService
import registry.ServiceRegistry
import app.search.template.SearchPageListener
import locator.ServiceLocator
import util2.DensityUtil

class NewSearchSuggestLocalBookMoreTemplate : BaseTemplate<TemplateContainerData<Int>>() {
    override fun getTemplateName(): Any {
        return "NewSearchSuggestLocalItemMore"
    }

    override fun createView(inflater: LayoutInflater, viewGroup: ViewGroup): TemplateView<Int> {
        val context = ViewAttachRegistry.wrapContext(inflater.context)
        return NewSearchSuggestLocalBookMoreView(context)
    }

    class NewSearchSuggestLocalBookMoreView(context: Context) : BaseTemplateView<Int>(context) {
        private lateinit var tipView: TextView
        private lateinit var lineView: View
        private lateinit var itemView: View
        override fun createContentView(context: Context) {
            setWrapperMargins(DensityUtil.dpToPx(context, 20f), 0, DensityUtil.dpToPx(context, 20f), 0)
            itemView = View.inflate(context, R.layout.new_search_suggest_more_item, null)
            tipView = itemView.findViewById(R.id.tv_tip)
            lineView = itemView.findViewById(R.id.view_line)
            addContentView(itemView)
            // Set after addContentView, since a view inflated with a null parent has no layout
            // params before it is added.
            itemView.layoutParams.height = DensityUtil.dpToPx(context, 40f)
            itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    val container = containerData
                    // Statistics are skipped when the container or its statParams is null, but the
                    // refresh below still runs. The spm keys are written into the container's own
                    // map.
                    if (container != null && container.statParams != null) {
                        val params = container.statParams
                        params["spmB"] = "page_search"
                        params["spmC"] = "page_search_associate_shelf_bk_more"
                        params["spmD"] = "clk"
                        val map = java.util.LinkedHashMap<String, String>().putAll(params)
                        ServiceRegistry.get(EventService::class.java).trackClick(
                            "page_search", "page_search", "page_search_associate_shelf_bk_more_clk", params
                        )
                    }
                    ServiceLocator.get(SearchPageListener::class.java).onSearchRefresh()
                }

            })

        }

        override fun setPosition(position: Int) {
        }

        @SuppressLint("SetTextI18n")
        override fun setTemplateData(any: Int, position: Int) {
            val num = any as Int
            // The count goes inside the tip's full-width parentheses; for example, 3 appears as
            // （3）.
            tipView.text = "展示更多（${num}）"
            post(::refreshSkin)
        }

        override fun refreshSkin() {
            super.refreshSkin()
            tipView.setTextColor(resources.getColor(R.color.Text_Grey2))
            lineView.setBackgroundColor(resources.getColor(R.color.Line))
            // Only the last two corner arguments get a 14dp radius, the same pattern the
            // local-book row uses for BOTTOM_ROUND.
            itemView.background = SkinHelper.createRoundRectDrawable(
                ResourcesCompat.getColor(
                    resources,
                    R.color.OnPage_Bg_Grey,
                    null
                ), 0, 0, DensityUtils.dpToPx(context, 14f), DensityUtils.dpToPx(context, 14f)
            )
        }
    }
}
