/*
 * Click handler for a suggestion-word row. It builds a SearchHistoryModel2 from the row's
 * highlighted text and the suggestion's query and hands it to SearchResultListener.onItemClick. It
 * then reports a click statistic through the row's container statParams.
 */
package com.uc.application.novel.search.revision.suggest.template

import android.text.Spannable
import android.view.View
import com.bririlin.novelsdk.kmp.search.model.SearchSuggestInfo
import com.norveza.platform.framework.util.ClickUtils
import app.service.api.EventService
import model.SearchHistoryModel2
import registry.ServiceRegistry
import app.search.template.SearchResultListener
import locator.ServiceLocator

class SearchSuggestItemClickListener(
    private val itemView: NewSearchSuggestItemTemplate.NewSearchSuggestItemView,
    private val spannable: Spannable,
    private val info: SearchSuggestInfo
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Continues only when ClickUtils.isFastClick() returns true; otherwise the click is
        // dropped before any search or statistic.
        if (!ClickUtils.isFastClick()) {
            return
        }
        val searchHistoryModel2 = SearchHistoryModel2()
        // keyword and word both take the spannable's plain text without spans, query keeps the
        // suggestion's own query, and type is the literal "2".
        searchHistoryModel2.keyword = spannable.toString()
        searchHistoryModel2.word = spannable.toString()
        searchHistoryModel2.query = info.query
        searchHistoryModel2.type = "2"
        ServiceLocator.get(SearchResultListener::class.java).onItemClick(searchHistoryModel2)
        val container = itemView.containerData
        // The keys are written into the container map and sent only when both the container and
        // its statParams exist; the search has already been triggered by then.
        if (container != null && container.statParams != null) {
            val params = container.statParams
            params["spmB"] = "page_search"
            params["spmC"] = "page_search_associate_word"
            params["spmD"] = "clk"
            val map = java.util.LinkedHashMap<String, String>().putAll(params)
            ServiceRegistry.get(EventService::class.java).trackClick(
                "page_search", "page_search", "page_search_associate_word_clk", params
            )
        }
    }
}
