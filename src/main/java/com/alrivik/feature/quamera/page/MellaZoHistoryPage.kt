/*
 * A window holding one history refresh view wired to its view model. Because loadData does
 * nothing, loading starts only when refresh is called.
 */
package com.alrivik.feature.quamera.page

import android.content.Context
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.alrivik.feature.quamera.base.MellaZoBaseWindow
import util.DimenUtil
import com.alrivik.feature.quamera.vm.MellaZoHistoryViewModel
import com.alrivik.feature.quamera.widget.MellaZoHistoryRefreshView

class MellaZoHistoryPage(context: Context) : MellaZoBaseWindow(context) {

    /**
     * ViewModelProvider(this) makes this window the store owner, so the view model lasts as long
     * as the window's store.
     */
    val viewModel: MellaZoHistoryViewModel = ViewModelProvider(this)[MellaZoHistoryViewModel::class.java]

    private val historyView = MellaZoHistoryRefreshView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    init {
        historyView.setVm(viewModel)
        with(historyView) {
            // Adds 20dp of padding on the left and right, and none on top or bottom.
            setPadding(DimenUtil.dp(20), 0, DimenUtil.dp(20), 0)
        }
    }

    override suspend fun loadData() {
    }

    fun refresh(){
        // The public entry that starts the view's first load.
        historyView.startInitialLoad()
    }

}
