/*
 * Provides the template and row view for a server-side search suggestion word. createContentView
 * inflates the 40dp row once. setTemplateData then fills the highlighted title, click listener and
 * optional label for each bound item and stores the label's color type. refreshSkin is posted
 * after each bind and applies the icons, text color and label style from that stored type.
 * Exposure statistics are written into the container's statParams map before being sent.
 */
package com.uc.application.novel.search.revision.suggest.template

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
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
import com.bririlin.novelsdk.kmp.search.model.SearchSuggestBackgroudColorType
import com.bririlin.novelsdk.kmp.search.model.SearchSuggestInfo
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.framework.util.DrawableUtils2
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.ImageWidget
import com.norveza.platform.widgets.TextWidget
import com.alrivik.ui.resource.ResourceUtil
import attach.ViewAttachRegistry
import cms.CmsConfig
import app.service.api.EventService
import app.search.highlight.SearchHighlighter
import registry.ServiceRegistry
import util.DimenUtil

class NewSearchSuggestItemTemplate : BaseTemplate<TemplateContainerData<SearchSuggestInfo>>() {
    override fun getTemplateName(): Any {
        return "NewSearchSuggestInfoItem"
    }

    override fun createView(inflater: LayoutInflater, viewGroup: ViewGroup): TemplateView<SearchSuggestInfo> {
        val context = ViewAttachRegistry.wrapContext(inflater.context)
        return NewSearchSuggestItemView(context)
    }

    class NewSearchSuggestItemView(context: Context) : BaseTemplateView<SearchSuggestInfo>(context) {
        private lateinit var iconView: ImageWidget
        private lateinit var titleView: TextWidget
        private lateinit var labelView: TextView
        private lateinit var jumpIcon: ImageWidget
        private lateinit var itemView: View
        /**
         * Color type from the last bind, kept here because refreshSkin applies the style later and
         * takes no data argument; defaults to BLACK.
         */
        private var labelType: SearchSuggestBackgroudColorType = SearchSuggestBackgroudColorType.BLACK
        override fun createContentView(context: Context) {

            // 20dp left and right margins on the wrapper, none at top or bottom.
            setWrapperMargins(DensityUtils.dpToPx(context, 20f), 0, DensityUtils.dpToPx(context, 20f), 0)
            itemView = LayoutInflater.from(context).inflate(R.layout.new_search_suggest_server_item, null)
            iconView = itemView.findViewById(R.id.iv_search_icon)
            titleView = itemView.findViewById(R.id.tv_title)
            jumpIcon = itemView.findViewById(R.id.iv_jump)
            labelView = itemView.findViewById(R.id.tv_label)
            addContentView(itemView)
            // Done after addContentView, because a view inflated with a null parent has no layout
            // params until it is added.
            itemView.layoutParams.height = DensityUtils.dpToPx(context, 40f)
            setCornerRadii(0,0,0,0)
            setBackgrounds(DrawableUtils2.createRoundRectDrawable(0,0,0,0,0), DrawableUtils2.createRoundRectDrawable(0,0,0,0,0))
        }

        override fun setPosition(position: Int) {

        }

        @SuppressLint("SetTextI18n")
        override fun setTemplateData(any: SearchSuggestInfo, position: Int) {
            val data = any as SearchSuggestInfo
            // Null or empty text is highlighted as an empty string, with Text_Grey2 passed as the
            // color argument.
            val spannable = SearchHighlighter.highlight(if (TextUtils.isEmpty(data.text)) "" else data.text , ResourcesCompat.getColor(resources, R.color.Text_Grey2, null))
            titleView.text = spannable
            // A new listener is made on each bind and carries this item's spannable and data, so a
            // recycled row acts on the item it currently shows.
            itemView.setOnClickListener(SearchSuggestItemClickListener(this, spannable, data))
            // The label shows only when the item has a non-empty label and the CMS switch is on;
            // the switch counts as on when it has no value.
            if (!TextUtils.isEmpty(data.label) && CmsConfig.getBoolean("cms_novel_search_suggest_label_enable", true)) {
                labelView.text = data.label
                labelView.visibility = View.VISIBLE
                labelType = data.colorType
            } else {
                labelView.visibility = View.GONE
                // Reset to BLACK so a recycled row does not keep the previous item's color type.
                labelType = SearchSuggestBackgroudColorType.BLACK
            }
            // The skin is applied after this bind returns, through the view's message queue, using
            // the labelType set above.
            post(::refreshSkin)
        }

        private fun setLabelStyle(searchSuggestBackgroudColorType: SearchSuggestBackgroudColorType) {
            // Returns without styling if createContentView has not yet assigned labelView.
            if (!::labelView.isInitialized) return
            when (searchSuggestBackgroudColorType) {
                // White text on a left-to-right two-color gradient with 4dp corners.
                SearchSuggestBackgroudColorType.GRADITENT_RED -> {
                    labelView.setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
                    labelView.background = SkinHelper.createShapedGradient(
                        Color.parseColor("#FF523E"),
                        Color.parseColor("#FF7F5A"),
                        0,
                        0,
                        GradientDrawable.Orientation.LEFT_RIGHT
                    ).apply { cornerRadius = DimenUtil.dpToPx(4f).toFloat() }
                }
                // Icon_White text on an Icon_Black rectangle with 4dp corners.
                SearchSuggestBackgroudColorType.BLACK -> {
                    labelView.setTextColor(ResourcesCompat.getColor(resources, R.color.Icon_White, null))
                    val dp4 = DimenUtil.dpToPx(4f)
                    labelView.background = ResourceUtil.createRoundRect(dp4, dp4, dp4, dp4, ResourcesCompat.getColor(resources, R.color.Icon_Black, null))
                }
                else -> {
                    labelView.setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
                    val dp4 = DimenUtil.dpToPx(4f)
                    labelView.background = ResourceUtil.createRoundRect(dp4, dp4, dp4, dp4, ResourcesCompat.getColor(resources, R.color.Icon_Grey, null))
                }
            }
        }

        /**
         * Puts the spmB, spmC and spmD keys into the container's own statParams map, which stays
         * changed afterward, and reports the exposure with that map. Nothing is sent when the
         * container or its statParams is null.
         */
        override fun onExposed(position: Int) {
            val container = containerData
            if (container != null && container.statParams != null) {
                val params = container.statParams
                params["spmB"] = "page_search"
                params["spmC"] = "page_search_associate_word"
                params["spmD"] = "expose"
                val map = java.util.LinkedHashMap<String, String>().putAll(params)
                ServiceRegistry.get(EventService::class.java).trackExposure(
                    "page_search", "page_search", "page_search_associate_word_expose", params
                )
            }
        }

        /**
         * Reloads both icons and the title color from resources and clears the row background, so
         * a call after a skin change picks up the new resources; the label style comes from the
         * stored labelType.
         */
        override fun refreshSkin() {

            jumpIcon.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.new_search_suggest_server_ic_jump,null))
            iconView.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.new_search_suggest_server_item_icon,null))
            titleView.setTextColor(resources.getColor(R.color.Text_Black))
            itemView.setBackgroundColor(0)
            setLabelStyle(labelType)
        }
    }
}
