/*
 * Tracks the search scope in shell.selectedIds; when the scope changes on a shell with a title, it
 * clears the pending card and requests a new result, which is stored and shown only while the
 * shell's PAA view exists.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import android.util.Log
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import kotlinx.coroutines.flow.FlowCollector
import app.source.PaaItemResultWrapper

internal class SearchScopeCollector(
    private val shell: MessageCardEmbedShell,
    private val model: BaseChatMessageViewModel
) : FlowCollector<Set<String>?> {

    override suspend fun emit(value: Set<String>?) {
        // While selectedIds is null, every emission takes this branch, so a change from null to a
        // set never triggers a request; a later change from a set to null does trigger one.
        if (shell.selectedIds == null) {
            // The first emission only records the current scope
            shell.selectedIds = value
            return
        } else if (shell.selectedIds == value) {
            return
        } else {
            shell.selectedIds = value
            if (shell.hasTitle) {
                // The scope changed: drop the pending card and request the result again
                model.pendingCard = null
                model.chatSessionVModel.observePaaResult { result ->
                    handleSearchResult(shell, model, result)
                }
            }
        }
    }

    companion object {
        private fun handleSearchResult(
            shell: MessageCardEmbedShell,
            model: BaseChatMessageViewModel,
            result: PaaItemResultWrapper
        ) {
            if (shell.paaView != null) {
                model.pendingCard = result
                shell.showPaaCards(model, result, false)
            } else {
                Log.e(TAG, "searchScope 改变，不可见不请求新数据")
            }
        }

        private const val TAG = "MessageCardEmbedShell"
    }
}
