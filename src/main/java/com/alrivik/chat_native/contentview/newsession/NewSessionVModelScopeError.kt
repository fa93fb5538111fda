/*
 * Shows a toast asking the user to retry when session creation fails.
 */
package com.alrivik.chat_native.contentview.newsession

internal fun NewSessionVModel.reportScopeItemFailure() {
    showToastMessage("创建会话失败，请重试")
}
