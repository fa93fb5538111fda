package com.alrivik.chat_native.search

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.chat.model.ServiceHolder
import chat.bridge.StatusListener
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.bririlin.kmp.base.utils.ValueCallback
import com.bririlin.qc.net.task.session.model.SearchHistoryItem
import com.bririlin.qc.net.task.session.model.SearchHistoryResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The data of the chat history search window: searches the user's chat history of [bizId] for the
 * typed query, one page at a time, and hands the window each page, the loading state and the error
 * message. A new query drops the results of the previous one. The searches end with the window's
 * lifecycle.
 */
class SearchHistoryViewModel(
    private val bizId: String,
    lifecycle: Lifecycle,
    private val windowManager: WindowManager2,
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private val results = MutableLiveData<List<SearchHistoryItem>>()
    private val loading = MutableLiveData<Boolean>()
    private val error = MutableLiveData<String?>()

    /** The query of the results shown; blank when nothing is searched. */
    private var query = ""

    /** Every hit delivered for [query] so far, in order. */
    private val delivered = ArrayList<SearchHistoryItem>()

    private var more = false
    private var loadingMore = false
    private var searchJob: Job? = null

    init {
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                scope.cancel()
            }
        })
    }

    /** Each delivered page: the first page of a query, or the next page when [isLoadMore]. */
    fun searchResults(): LiveData<List<SearchHistoryItem>> = results

    fun loadingState(): LiveData<Boolean> = loading

    /** The message of a failed search, or null. */
    fun errorMessage(): LiveData<String?> = error

    /** Whether the server has more hits for the current query. */
    fun hasMore(): Boolean = more

    /** Whether the last delivered page is a next page, to be appended to the shown list. */
    fun isLoadMore(): Boolean = loadingMore

    /** Searches [text] after a short pause, so that fast typing sends one request. */
    fun updateData(text: String) {
        val newQuery = text.trim()
        searchJob?.cancel()
        query = newQuery
        delivered.clear()
        more = false
        loadingMore = false
        if (newQuery.isEmpty()) {
            loading.value = false
            results.value = emptyList()
            return
        }
        searchJob = scope.launch {
            delay(INPUT_DELAY_MS)
            search(newQuery, PAGE_SIZE, false)
        }
    }

    /** Fetches the next page of the current query, unless one is loading or there is none. */
    fun loadMoreData() {
        if (!more || query.isEmpty() || loading.value == true) {
            return
        }
        val current = query
        val limit = delivered.size + PAGE_SIZE
        searchJob = scope.launch { search(current, limit, true) }
    }

    /** Drops the query and its results. */
    fun clearResults() {
        searchJob?.cancel()
        query = ""
        delivered.clear()
        more = false
        loadingMore = false
        loading.value = false
    }

    /**
     * Closes the search window and tells [callback] which session was chosen, with the hit's place
     * in the results.
     */
    fun openResult(card: SearchHistoryItem, callback: StatusListener?) {
        val index = delivered.indexOf(card).coerceAtLeast(0)
        windowManager.popWindow(true)
        callback?.onStatusChanged(card.sessionId.orEmpty(), index)
    }

    private suspend fun search(searchQuery: String, limit: Int, nextPage: Boolean) {
        loading.value = true
        val response = try {
            suspendCancellableCoroutine<Any> { continuation ->
                val callback = SearchHistoryCallback(continuation)
                ServiceHolder.getService().getAuthService().searchHistory(
                    bizId, searchQuery, limit, SOURCE, null,
                    ValueCallback<SearchHistoryResponse> { callback.onReceiveValue(it) }
                )
            } as SearchHistoryResponse
        } catch (e: Exception) {
            if (e is kotlinx.coroutines.CancellationException) throw e
            if (searchQuery == query) {
                loading.value = false
                error.value = e.message ?: "search failed"
            }
            return
        }
        // An answer to a query that was replaced meanwhile is dropped.
        if (searchQuery != query) {
            return
        }
        loading.value = false
        val data = response.data
        val hits = data?.list
        if (!response.success || data == null || hits == null) {
            more = false
            error.value = response.msg ?: "search failed"
            return
        }
        // The server answers with the first [limit] hits; only those not shown yet are delivered.
        val page = if (nextPage) hits.drop(delivered.size) else hits
        if (!nextPage) {
            delivered.clear()
        }
        delivered.addAll(page)
        more = data.hasMore ?: (hits.size >= limit)
        loadingMore = nextPage
        results.value = page
    }

    companion object {
        private const val PAGE_SIZE = 20
        private const val INPUT_DELAY_MS = 300L
        private const val SOURCE = "history_search"
    }
}
