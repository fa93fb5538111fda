package com.brarelor

/** Initializes the editor context and history for the given fid, then builds the view and applies the history. */
internal fun initHistoryWith(controller: BrareLorMainViewControllerV2, fid: String?) {
    // A blank fid is passed as null. The view is built after the context and history exist, and
    // the history is applied last.
    controller.initContextAndHistory(fid.takeUnless { it.isNullOrBlank() })
    controller.initView()
    controller.applyHistory()
}
