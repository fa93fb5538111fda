/*
 * Adds row refreshes to the base controller after edits at either end of the list. The row that
 * has just stopped being, or become, the first or last gets notifyItemChanged with RefreshPayload.
 * Each refresh is launched on the scope and checks the adapter's item count when it runs.
 */
package com.alrivik.chat_native.contentview.chatlist

import com.alrivik.chat_native.contentview.data_model.ChatQAModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

open class ChatListAdapterDecorationController(
    scope: CoroutineScope,
    adapter: ChatListAdapter,
    model: ChatInterestViewModel,
) : ChatListAdapterController(scope, adapter, model) {

    override fun insertQA(index: Int, model: ChatQAContainerViewModel) {
        super.insertQA(index, model)
        // Inserting at the end refreshes the old last row; e.g. size 3, insert at 3 refreshes row
        // 2. An insert into an empty list refreshes nothing.
        if (isLastIndex(index)) {
            if (index > 0) {
                scope.launch {
                    if (index - 1 < adapter.itemCount) {
                        adapter.notifyItemChanged(index - 1, RefreshPayload)
                    }
                }
            }
        } else if (index == 0) {
            // An insert at the front moves the old first item to row 1, so that row is refreshed.
            scope.launch {
                if (1 < adapter.itemCount) {
                    adapter.notifyItemChanged(1, RefreshPayload)
                }
            }
        }
    }

    override fun removeQA(index: Int) {
        super.removeQA(index)
        // This runs after super has removed the item; e.g. removing index 3 of 4 leaves 3 rows and
        // refreshes row 2, the new last.
        if (isEndIndex(index) && mutableQaList.isNotEmpty()) {
            scope.launch {
                if ((index - 1) < adapter.itemCount) {
                    adapter.notifyItemChanged(index - 1, RefreshPayload)
                }
            }
        } else if (index == 0 && mutableQaList.isNotEmpty()) {
            // The next item has moved to row 0 and is refreshed, unless the list is now empty.
            scope.launch {
                if (adapter.itemCount > 0) {
                    adapter.notifyItemChanged(0, RefreshPayload)
                }
            }
        }
    }

    // Partial-update payload passed to notifyItemChanged for decoration refreshes.
    object RefreshPayload
}
