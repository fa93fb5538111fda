/*
 * Marks publishing as in progress. It dims the publish button to 0.3 alpha and disables clicks,
 * then shows a loading dialog on the top activity.
 */
package com.talvovex.publish

import appcontext.AppContextHolder
import app.loading.LoadingDialog

private class ShowProgressDialogTask(
    private val window: AIStudioPublishWindow
) {
    fun run() {
        window.publishButton?.alpha = 0.3f
        window.publishButton?.isClickable = false
        val loadingDialog = LoadingDialog.obtain(window.context)
        loadingDialog.showWithDefaultSize(AppContextHolder.getTopActivityContext(), "正在发布")
    }
}
