/*
 * Extension functions on ChatSessionHistoryView that each collect one flow from sessionViewModel
 * and apply it to the view. Data state, search query and events go to their own collector classes.
 * The bottom type is combined with the data state inline. Each call suspends for as long as its
 * flow keeps running.
 */
package com.alrivik.chat_native.slide.session

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn

internal suspend fun ChatSessionHistoryView.collectSessionList() {
    sessionViewModel.dataState.collect(SessionListCollector(this))
}

internal suspend fun ChatSessionHistoryView.collectSearchQuery() {
    sessionViewModel.searchQuery.collect(SearchQueryCollector(this))
}

// Derives the bottom view to show from the data state and the requested bottom type
internal suspend fun ChatSessionHistoryView.collectBottomType() {
    // Combine recomputes from the latest value of both flows whenever either one emits, and it
    // emits nothing until both have emitted once.
    sessionViewModel.dataState.combine(sessionViewModel.bottomType) { a, b ->
        val newType = when {
            b == null -> null
            b == BottomType.BottomMore -> b
            // A remote load with no error and an empty list gives the full login view, while local
            // data, an error or a non-empty list gives the half view.
            a != null && !a.localData && a.errorException == null && a.data.isEmpty() -> {
                BottomType.BottomLoginFull
            }

            else -> {
                BottomType.BottomLoginHalf
            }
        }
        newType
    }.flowOn(Dispatchers.Main.immediate).distinctUntilChanged().collectLatest {
        when {
            it == null -> {
                removeBottomViews()
            }

            it == BottomType.BottomMore -> {
                this@collectBottomType.lastResumeTime = System.currentTimeMillis()
                showBottomMore()
            }

            it == BottomType.BottomLoginFull -> {
                showBottomLogin(true)
            }

            else -> {
                showBottomLogin(false)
            }
        }
    }
}

internal suspend fun ChatSessionHistoryView.collectViewState() {
    sessionViewModel.events.collect(ViewStateCollector(this))
}
