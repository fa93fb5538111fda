/*
 * Drains actions from the view model's intent channel one at a time and applies each one to the
 * panel. Item and tab list updates go to their adapters, and the other actions go to their own
 * handler methods. List and toast work is switched onto the main dispatcher, since Android views
 * and adapters must be touched there. The two diff callbacks tell the list adapters when an entry
 * is the same item and when its contents changed.
 */
package com.brarelor.panel.template

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import com.brarelor.panel.resource.EditOp
import com.alrivik.ui.toast.ToastManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.NodeUiWrapper
import ui.UiTabWrapper

abstract class AbsFlatTemplatePanel {

    /**
     * Two template entries count as the same item only when both their node wrapper and their
     * panel id are equal; whether the contents changed is then decided by full equality.
     */
    class TemplateItemDiffCallback : DiffUtil.ItemCallback<NodeUiWrapper>() {
        override fun areItemsTheSame(oldItem: NodeUiWrapper, newItem: NodeUiWrapper): Boolean {
            if (oldItem.nodeWrapper != newItem.nodeWrapper) {
                return false
            }
            if (oldItem.panelId != newItem.panelId) {
                return false
            }
            return true
        }

        override fun areContentsTheSame(oldItem: NodeUiWrapper, newItem: NodeUiWrapper): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * Tab entries are matched by their tab together with their parent tab, so the same tab under a
     * different parent is treated as a new item.
     */
    class GroupItemDiffCallback : DiffUtil.ItemCallback<UiTabWrapper>() {
        override fun areItemsTheSame(oldItem: UiTabWrapper, newItem: UiTabWrapper): Boolean {
            if (oldItem.uiTab != newItem.uiTab) {
                return false
            }
            if (oldItem.parentUiTab != newItem.parentUiTab) {
                return false
            }

            return true
        }

        override fun areContentsTheSame(oldItem: UiTabWrapper, newItem: UiTabWrapper): Boolean {
            return oldItem == newItem
        }

    }

    /**
     * Runs until the channel is closed and suspends while it is empty. Actions are handled in the
     * order they were sent, so a slow handler delays every later action.
     */
    private suspend fun flowCollect() {
        for (action in viewModel.intentChannel) {
            when (action) {
                is TemplateAction.UpdateRecommendItems -> {
                    withContext(Dispatchers.Main) {
                        itemAdapter.submitList(action.nodeUIWrappers)
                        when (val intent = action.intent) {
                            is EditOp.Change -> {
                                // The count is end minus start, so the end index is exclusive: a
                                // start of 2 and an end of 5 refresh positions 2, 3 and 4.
                                itemAdapter.notifyItemRangeChanged(
                                    intent.startIndex,
                                    intent.endIndex - intent.startIndex
                                )
                            }

                            is EditOp.Insert -> {
                                itemAdapter.notifyItemRangeInserted(
                                    intent.startIndex,
                                    intent.endIndex - intent.startIndex
                                )
                            }
                        }
                    }
                }

                is TemplateAction.UpdateTabUITabs -> {
                    // A null or empty tab list hides the tab header and skips straight to the next
                    // action without touching the tab adapter.
                    if (action.firstLevelUiTabs.isNullOrEmpty()) {
                        topLayoutContainer.visibility = View.GONE
                        continue
                    }
                    withContext(Dispatchers.Main) {
                        topLayoutContainer.visibility = View.VISIBLE

                        uiTabAdapter.submitList(action.firstLevelUiTabs)

                        uiTabAdapter.notifyDataSetChanged()
                    }
                }

                is TemplateAction.UpdateUndoRedoUI -> {
                    updateUndoRedo(action)
                }

                is TemplateAction.SwitchTabNodeUiWrappers -> {
                    switchTabNode(action)
                }

                is TemplateAction.SelectThirdItem -> {
                    selectThirdItem(action)
                }

                is TemplateAction.ShowToast -> {
                    withContext(Dispatchers.Main) {
                        ToastManager.getInstance().showToast(action.message, 0)
                    }
                }

                is TemplateAction.UpdateDownloadState -> {
                    updateDownloadState(action)
                }

                is TemplateAction.UpdateCompareUI -> {
                    updateCompare(action)
                }

                is TemplateAction.UpdateResourceLoadState -> {
                    updateResourceLoadState(action)
                }

                is TemplateAction.LocateFirst -> {
                    // The first tab is located only when the flag is true; a false value is
                    // ignored.
                    if (action.value) {
                        locationFirst(action.uiTabs)
                    }
                }
            }
        }
    }


    /**
     * Refreshing only asks the view model to initialise its data and does not touch any views
     * itself.
     */
    private suspend fun onRefresh() {
        viewModel.initData()
    }

}
