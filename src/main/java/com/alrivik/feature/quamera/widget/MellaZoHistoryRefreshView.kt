/*
 * Shows a paged, pull-to-refresh history list backed by MellaZoHistoryViewModel. Construction
 * inflates the layout and wires a RecyclerView whose scroll listener asks for the next page near
 * the end of the list. startInitialLoad fetches the first page behind a loading view, and a swipe
 * runs refreshData, which replaces the list. Each fetch runs in a new IO coroutine and applies its
 * result on the main thread.
 */
package com.alrivik.feature.quamera.widget

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bririlin.browser.R
import com.alrivik.feature.quamera.vm.MellaZoHistoryViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MellaZoHistoryRefreshView(
    context: Context,
) : ConstraintLayout(context) {

    /**
     * Must be set before any load; while null every fetch yields no wrapper, so a first load or
     * refresh shows the error state.
     */
    var vm: MellaZoHistoryViewModel? = null

    private lateinit var refreshLayout: SwipeRefreshLayout

    private lateinit var loadingView: MellaZoHistoryLoadingView

    private val adapter = MellaZoHistoryAdapter()

    init {
        View.inflate(context, R.layout.ai_pic2_photo_history_refresh_layout, this)
        refreshLayout = findViewById(R.id.ai_pic_history_refresh)
        val recyclerView: RecyclerView = findViewById(R.id.ai_pic_history_list)
        loadingView = findViewById(R.id.ai_pic_history_loading)

        recyclerView.layoutManager = LinearLayoutManager(getContext())
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val childCount = layoutManager.childCount
                val itemCount = layoutManager.itemCount
                val startIdx = layoutManager.findFirstVisibleItemPosition()
                // Load the next page once the visible range comes within 5 items of the end
                if (!adapter.isLoading() && adapter.hasMore() && startIdx + childCount >= itemCount - 5) {
                    // Example: with 20 items, first visible position 8 and 7 children, 8 + 7 = 15
                    // >= 15 triggers a next-page request.
                    requestData(true)
                }
            }
        })

        refreshLayout.setOnRefreshListener { refreshData() }
    }

    fun startInitialLoad() {
        // Swipe refresh stays off until the first response arrives; requestData turns it back on.
        refreshLayout.isEnabled = false
        loadingView.showLoading()
        requestData()
    }

    private fun refreshData() {
        refreshLayout.isRefreshing = true
        loadingView.hide()
        refreshLayout.visibility = VISIBLE
        CoroutineScope(Dispatchers.IO).launch {
            val wrapper = vm?.fetchHistoryPage(true)?.await()
            withContext(Dispatchers.Main) {
                if (wrapper?.list == null) {
                    loadingView.showError()
                }
                // Keep only items whose status is "1"
                val list = wrapper?.list?.filter { it?.status == "1" }
                // isRefreshing is cleared only here, so only when a list arrives.
                list?.let {
                    // setData replaces the current items, while requestData appends pages with
                    // addData.
                    adapter.setData(it)
                    refreshLayout.isRefreshing = false
                }
                if (list?.isEmpty() == true) {
                    loadingView.showEmpty()
                }
            }
        }
    }

    fun requestData(isNext: Boolean = false) {
        CoroutineScope(Dispatchers.IO).launch {
            // The flag is inverted: a first load passes true, a next-page load passes false.
            val wrapper = vm?.fetchHistoryPage(!isNext)?.await()
            withContext(Dispatchers.Main) {
                refreshLayout.isEnabled = true
                // Error and empty states apply only to the first page; a failed or empty next page
                // changes nothing on screen.
                if (wrapper?.list == null && !isNext) {
                    loadingView.showError()
                }
                // Keep only items whose status is "1"
                val data = wrapper?.list?.filter { it?.status == "1" }
                data?.let {
                    loadingView.visibility = GONE
                    refreshLayout.visibility = VISIBLE
                    adapter.addData(it)
                }
                if (data?.isEmpty() == true && !isNext) {
                    loadingView.showEmpty()
                }
            }
        }
    }
}
