/*
 * Pushes the welcome texts from a result into the view model. A missing welcome model gives null
 * texts and no nickname. The content flag is cleared only when chat is idle; otherwise the call
 * just logs an error.
 */
package com.alrivik.chat_native.contentview.newsession

import android.util.Log
import qc.paa.PaaResult

internal fun NewSessionVModel.handleNuPaaResult(ret: PaaResult) {
    val welcomeModel = ret.welcomeModel
    val welcome = welcomeModel?.hiUserText
    val desc = welcomeModel?.content
    val showNickname = welcomeModel?.showUserName ?: false
    val title = welcomeModel?.title
    updateWelcome(welcome, desc, showNickname, title, null)
    if (checkChatIdle()) {
        isPaaContent = false
    } else {
        Log.e("NewSessionVModel", "NU paa 数据返回，当前不满足展示 paa 数据条件")
    }
}
