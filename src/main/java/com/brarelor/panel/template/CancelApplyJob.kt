/*
 * Clears the selection params, cancels every tracked active job, re-renders the current history
 * record, then reselects without the second flag the node matching that record's id, if one
 * exists.
 */
package com.brarelor.panel.template

internal suspend fun TemplateFlatViewModel.cancelApplyJob(){
    getSelectionParams().set(hashMapOf())
    // 先复制一份再取消，避免遍历时集合被修改
    buildSet { addAll(onEachActiveJobs) }.forEach {
        it.cancel()
    }
    renderCurrentHistoryWithDefault(getHistory())
    val currentNode = nodeWrappers.find {
        val nodeId = it.getNodeWrapper().getId()
       nodeId ==getHistory()?.getCurrentRecord()?.getNodeId()
    }
    currentNode?.let {
        selectNode(it,false)
    }
}
