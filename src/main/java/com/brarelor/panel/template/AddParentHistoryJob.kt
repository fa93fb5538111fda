package com.brarelor.panel.template

/**
 * TemplateFlatViewModel 中 addParentHistory 协程体
 */
internal suspend fun TemplateFlatViewModel.addParentHistoryJob(){
    // The body only clears tradition state on the operation; nothing is added to history.
    getOperation().clearTradition()
}
