/*
 * Scroll listener that asks the owning share dialog to load more items once a horizontal list
 * nears its end. It uses the owner's isLoading flag to avoid asking twice.
 */
package com.alrivik.feature.clouddrive.newshare

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

internal class LoadMoreScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val owner: CloudShareGenUrlDialog,
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val total = layoutManager.itemCount
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        // Triggers only on a rightward scroll (dx > 0) when the last visible position is within
        // four of the end. For example, with 20 items it fires once position 16 is visible.
        // isLoading is set before refreshLastGroup, so later scroll events skip the request until
        // the owner clears the flag.
        if (!owner.isLoading && lastVisible >= total - 4 && dx > 0) {
            owner.isLoading = true
            owner.refreshLastGroup()
        }
    }
}
