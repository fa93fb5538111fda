/*
 * Receives the server's user extra response; onExtraResponse takes no action on it.
 */
package com.alrivik.chat_native.contentview.markdown.card

import com.bririlin.qc.net.task.msg.model.MessageUserExtraResponse

/**
 * 服务端返回的用户附加数据的处理
 */
class UserExtraResponseHandler {

    fun onExtraResponse(response: MessageUserExtraResponse) {
        // 当前不处理该响应
    }
}
