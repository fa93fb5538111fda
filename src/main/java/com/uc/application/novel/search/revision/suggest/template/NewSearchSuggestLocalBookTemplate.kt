/*
 * Provides the template and row view for a bookshelf book that matches the search text.
 * setTemplateData reads a SearchSuggestLocalBookInfo, shows the highlighted book name, the cover
 * and an optional type label, and sizes the top and bottom spacer views from bgState. refreshSkin
 * is posted after each bind and draws the grey background, with corners that follow the same
 * bgState.
 */
package com.uc.application.novel.search.revision.suggest.template

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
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
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.ImageWidget
import com.norveza.platform.widgets.TextWidget
import com.alrivik.ui.resource.ResourceUtil
import com.uc.application.novel.search.revision.suggest.SuggestLocalBookCover
import attach.ViewAttachRegistry
import app.service.api.EventService
import app.search.highlight.SearchHighlighter
import registry.ServiceRegistry
import util.DimenUtil

class NewSearchSuggestLocalBookTemplate : BaseTemplate<TemplateContainerData<SearchSuggestLocalBookInfo>>() {
    override fun getTemplateName(): Any {
        return "NewSearchSuggestLocalItem"
    }

    override fun createView(inflater: LayoutInflater, viewGroup: ViewGroup): TemplateView<SearchSuggestLocalBookInfo> {
        val context = ViewAttachRegistry.wrapContext(inflater.context)
        return NewSearchSuggestLocalBookItemView(context)
    }

    class NewSearchSuggestLocalBookItemView(context: Context) : BaseTemplateView<SearchSuggestLocalBookInfo>(context) {
        private lateinit var titleView: TextWidget
        private lateinit var labelView: TextView
        private lateinit var addShelfView: TextWidget
        private lateinit var bookCover: SuggestLocalBookCover
        private lateinit var jumpIcon: ImageWidget
        /**
         * Set by setTemplateData. refreshSkin reads its bgState, so refreshSkin must run after the
         * first bind or the lateinit access throws.
         */
        private lateinit var bookInfo: SearchSuggestLocalBookInfo

        private lateinit var itemView: View
        private lateinit var topView: View
        private lateinit var bottomView: View

        override fun createContentView(context: Context) {

            setWrapperMargins(DensityUtils.dpToPx(context, 20f), 0, DensityUtils.dpToPx(context, 20f), 0)
            itemView = LayoutInflater.from(context).inflate(R.layout.new_search_suggest_local_book_item, null)
            addContentView(itemView)
            titleView = itemView.findViewById(R.id.tv_title)
            addShelfView = itemView.findViewById(R.id.tv_add_book_shelf)
            labelView = itemView.findViewById(R.id.tv_label)
            jumpIcon = itemView.findViewById(R.id.iv_jump)
            bookCover = itemView.findViewById(R.id.book_cover)
            topView = itemView.findViewById(R.id.view_top)
            bottomView = itemView.findViewById(R.id.view_bottom)
        }

        /**
         * Same exposure flow as the suggestion-word row, with spmC page_search_associate_shelf_bk;
         * the keys stay in the container's statParams map.
         */
        override fun onExposed(position: Int) {
            val container = containerData
            if (container != null && container.statParams != null) {
                val params = container.statParams
                params["spmB"] = "page_search"
                params["spmC"] = "page_search_associate_shelf_bk"
                params["spmD"] = "expose"
                val map = java.util.LinkedHashMap<String, String>().putAll(params)
                ServiceRegistry.get(EventService::class.java).trackExposure(
                    "page_search", "page_search", "page_search_associate_shelf_bk_expose", params
                )
            }
        }

        @SuppressLint("SetTextI18n")
        override fun setTemplateData(any: SearchSuggestLocalBookInfo, position: Int) {
            bookInfo = any as SearchSuggestLocalBookInfo
            val data = bookInfo.book
            // A null or empty bookName becomes an empty string; the !! is reached only when the
            // name is non-empty.
            val spannable = SearchHighlighter.highlight(if (!TextUtils.isEmpty(data?.bookName)) data?.bookName!! else "", ResourcesCompat.getColor(resources, R.color.Text_Grey2, null))
            titleView.text = spannable
            // The cover and click listener are rebound for each item, so a recycled row follows
            // the current book.
            bookCover.setBooks(data)
            itemView.setOnClickListener(LocalBookClickListener(this, data))
            // Requires book to be non-null; data!! throws otherwise.
            if (data!!.isHimalayaAudioBook || data.isShortStoryBook || data.isPodcast) {
                // Short story is checked before podcast, and the third text is the fallback, so it
                // is used for Himalaya audio books.
                labelView.text = if (data.isShortStoryBook) "故事" else if (data.isPodcast) "播客"  else "有声"
                labelView.visibility = View.VISIBLE
            } else {
                // The text is cleared as well as hidden, so a recycled row keeps no old label.
                labelView.text = ""
                labelView.visibility = View.GONE
            }

            // Spacer heights follow bgState: a rounded side gets 16dp and a square side 8dp. For
            // example, TOP_ROUND gives 16dp on top and 8dp below, and ALL_ROUND gives 16dp on
            // both.
            when(bookInfo.bgState) {
                SearchSuggestLocalBookInfo.BgState.TOP_ROUND -> {
                    bottomView.layoutParams.height = DimenUtil.dpToPx(8f)
                    topView.layoutParams.height = DimenUtil.dpToPx(16f)
                }
                SearchSuggestLocalBookInfo.BgState.BOTTOM_ROUND -> {
                    bottomView.layoutParams.height = DimenUtil.dpToPx(16f)
                    topView.layoutParams.height = DimenUtil.dpToPx(8f)
                }
                SearchSuggestLocalBookInfo.BgState.NO_ROUND -> {
                    topView.layoutParams.height = DimenUtil.dpToPx(8f)
                    bottomView.layoutParams.height = DimenUtil.dpToPx(8f)
                }
                SearchSuggestLocalBookInfo.BgState.ALL_ROUND -> {
                    bottomView.layoutParams.height = DimenUtil.dpToPx(16f)
                    topView.layoutParams.height = DimenUtil.dpToPx(16f)
                }
            }
            // Needed because the heights were changed in place on existing layout params, which
            // does not by itself trigger a new layout.
            bottomView.requestLayout()
            topView.requestLayout()
            post(::refreshSkin)
        }



        /**
         * Background corners follow bgState with a 14dp radius. TOP_ROUND rounds the first two
         * corner arguments, BOTTOM_ROUND the last two and NO_ROUND none; the else branch, reached
         * only by ALL_ROUND, rounds all four.
         */
        override fun refreshSkin() {
            super.refreshSkin()
            itemView.background = when (bookInfo.bgState) {
                SearchSuggestLocalBookInfo.BgState.TOP_ROUND -> {
                    SkinHelper.createRoundRectDrawable(
                        ResourcesCompat.getColor(resources, R.color.OnPage_Bg_Grey, null),
                        DensityUtils.dpToPx(context, 14f), DensityUtils.dpToPx(context, 14f), 0, 0
                    )
                }
                SearchSuggestLocalBookInfo.BgState.BOTTOM_ROUND -> {
                    SkinHelper.createRoundRectDrawable(
                        ResourcesCompat.getColor(resources, R.color.OnPage_Bg_Grey, null),
                        0, 0, DensityUtils.dpToPx(context, 14f), DensityUtils.dpToPx(context, 14f)
                    )
                }
                SearchSuggestLocalBookInfo.BgState.NO_ROUND -> {
                    SkinHelper.createRoundRectDrawable(
                        ResourcesCompat.getColor(resources, R.color.OnPage_Bg_Grey, null),
                        0, 0, 0, 0
                    )
                }
                else -> SkinHelper.createRoundRectDrawable(
                    ResourcesCompat.getColor(resources, R.color.OnPage_Bg_Grey, null),
                    DensityUtils.dpToPx(context, 14f), DensityUtils.dpToPx(context, 14f),
                    DensityUtils.dpToPx(context, 14f), DensityUtils.dpToPx(context, 14f)
                )
            }
            // The label always gets opaque white text on an Icon_Grey rectangle, with the color
            // looked up by name, so unlike the suggestion-word label it does not vary with the
            // item.
            addShelfView.setTextColor(ResourcesCompat.getColor(resources, R.color.Text_Grey2,null))
            titleView.setTextColor(ResourcesCompat.getColor(resources, R.color.Text_Black,null))
            labelView.setTextColor(Color.parseColor("#FFFFFFFF"))
            val dp4 = DimenUtil.dpToPx(4f)
            labelView.background = ResourceUtil.createRoundRect(dp4, dp4, dp4, dp4, ResourceUtil.getColor("Icon_Grey"))
            jumpIcon.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.new_search_local_book_ic_jump,null))
        }

        companion object {
            const val DEFAULT_VALUE = 0
        }
    }
}
