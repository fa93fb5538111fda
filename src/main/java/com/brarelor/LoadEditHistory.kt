/*
 * Fills the controller's edit history, then builds the views and hooks up history observation.
 */
package com.brarelor

import com.bririlin.kmp_ai_studio.image_editor.history.v2.EditHistory

/**
 * 异步加载编辑历史记录
 * 如果加载失败，可以创建新的历史记录对象
 */
suspend fun BrareLorMainViewController.loadEditHistory(fid: String?)  {
    val context = EditHistory.fetchEditHistory(fid!!, mainScope)
    editHistory = context.data
        ?: EditHistory.create(config.routeData.url, mainScope)

    // editHistory must be assigned before these calls, because the header update reads it.
    initViews()
    registerHistoryObserver()
    headerView?.updateHistoryState(editHistory)
}
