/*
 * Applies each non-null data state to the view, reloading the list only when the data's
 * fingerprint differs from the stored one. It then acts on the loading type. pendingFlag links a
 * refresh to its finish: LOADING_BY_REFRESH sets it, and the next IDLE stops the refresh indicator
 * and clears the flag. Without a pending refresh, IDLE enables load-more by the feature flag
 * instead.
 */
package com.alrivik.chat_native.slide.session

import app.bridge2.FeatureFlags
import kotlinx.coroutines.flow.FlowCollector

class SessionListCollector(
    private val view: ChatSessionHistoryView
) : FlowCollector<ChatSessionHistoryDataState?> {
    override suspend fun emit(value: ChatSessionHistoryDataState?) {
        value?.let { state ->
            val fingerprint = view.sessionFingerprint(state.data)
            if (view.titleList != fingerprint) {
                view.onStateFetchUpdateData(state.data)
                // The fingerprint is stored only after the update, so an unchanged list is not
                // rebuilt by later states.
                view.titleList = fingerprint
            }
            when (state.loadingType) {
                LoadingType.IDLE -> {
                    if (view.pendingFlag) {
                        view.refreshLayout.stopRefreshing()
                        view.pendingFlag = false
                    } else {
                        view.sessionAdapter.setLoadMoreEnabled(FeatureFlags.policy.enabled)
                    }
                    if (state.errorException != null) {
                        view.onStateFinishError()
                    } else {
                        // The empty view appears only for a remote result that is empty and has no
                        // error, and only when the feature flag is on.
                        if (!state.localData && state.data.isEmpty()) {
                            view.timeHeaderDecoration?.clearStickyView()
                            if (FeatureFlags.policy.enabled) {
                                view.sessionAdapter.showEmptyView()
                            }
                        }
                    }
                }

                LoadingType.LOADING_BY_REFRESH -> {
                    view.pendingFlag = true
                }

                LoadingType.LOADING_BY_INIT -> {}
                else -> {
                    view.sessionAdapter.showErrorView()
                }
            }
        }
    }
}
