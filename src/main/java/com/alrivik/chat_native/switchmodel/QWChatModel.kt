package com.alrivik.chat_native.switchmodel

import androidx.annotation.Keep
import com.uc.sdk.cms.data.BaseCMSBizData

/**
 * The models the chat may switch between (CMS "chat_native_switch_models"): the list, its version
 * (a new version marks the switch as updated) and whether the switch shows at all.
 */
@Keep
class QWChatModel : BaseCMSBizData() {
    var version: String? = null
    var canShow: Boolean = false
    var params: List<QWChatModelItem>? = null
    var rcmd: QWChatModelRcmd? = null
}
