/*
 * Shows a vertical list of search suggestions under the search box. Each input change goes to the
 * viewmodel. While the widget is attached to a window, it collects the viewmodel's suggestion
 * state and hands each emission's items and the current query to the adapter. A tapped keyword is
 * sent back through the viewmodel. Collection starts in onAttachedToWindow and is cancelled in
 * onDetachedFromWindow.
 */
package com.talvovex.search.sug

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvovex.search.ASSearchBaseWidget
import com.talvovex.search.SearchExtras
import com.talvovex.search.SearchStateListener
import com.bririlin.kmp_ai_studio.search.vm.AsSearchSugViewmodel
import util.DimenUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import app.lookup.ActionHandler

@SuppressLint("ViewConstructor")
class ASSearchSugWidget(
    context: Context,
    observer: ActionHandler?,
    actionCallback: SearchStateListener?,
    openParams: SearchExtras?
) : ASSearchBaseWidget(context, observer, actionCallback, openParams) {

    /**
     * Main-dispatcher scope, also handed to the viewmodel, so collection and viewmodel work share
     * it.
     */
    val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    private val adapter = SearchSuggestAdapter(actionCallback)

    val viewmodel = AsSearchSugViewmodel(scope)

    /**
     * Holds the one live collection job, so the widget never runs two collectors at once.
     */
    private var sugJob: Job? = null

    init {
        val recyclerView = RecyclerView(context)
        addView(recyclerView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            topMargin = DimenUtil.dpToPx(9)
        })
        recyclerView.layoutManager = LinearLayoutManager(
            context, RecyclerView.VERTICAL, false
        )
        recyclerView.adapter = adapter
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Cancels any earlier collector before relaunching, so a second attach does not double
        // every adapter update.
        sugJob?.cancel()
        sugJob = scope.launch {
            viewmodel.sugState().collect {
                // Adapter updates must run on the main thread; the scope already dispatches there.
                withContext(Dispatchers.Main) {
                    // The query is read when each emission arrives, not when collection starts.
                    adapter.setData(
                        it.items,
                        viewmodel.queryState().value
                    ) { keyword ->
                        if (keyword.isBlank()) return@setData
                        viewmodel.submitKeyword(keyword)
                    }
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Stops collection before the base detach, so no emission reaches the adapter afterwards.
        sugJob?.cancel()
        sugJob = null
        super.onDetachedFromWindow()
    }

    override fun onInputChanged(input: String?) {
        super.onInputChanged(input)
        // Null input is seen only by the base class; the viewmodel gets non-null text.
        input ?: return

        viewmodel.updateInput(input)
    }
}
