package aitoolhistory

import com.alrivik.feature.bookmarkhis.history.aitool.AiToolView
import com.alrivik.feature.bookmarkhis.history.view.HistoryListView

/** At the end of the AI tool history list: the next page for the same keyword is loaded. */
class LoadMoreListener(private val view: AiToolView, private val keyword: String?) :
    HistoryListView.OnLoadMoreListener {

    override fun onLoadMore() {
        view.loadMoreHistory(keyword)
    }
}
