/*
 * Carries the optional welcome send data and item for a chat layout, and compares holders by the
 * values of both fields.
 */
package com.alrivik.chat_native.window

import com.alrivik.chat_native.contentview.data_model.ChatQuestionRequestData
import paa.PaaQueryWithExtra

class WelcomePaaHolder(
    // 开屏Paa 发送的数据
    val paaSendData: ChatQuestionRequestData? = null,
    // 开屏Paa 单项的数据
    val paaItem: PaaQueryWithExtra? = null
) : ChatLayoutSpec {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WelcomePaaHolder) return false
        if (paaSendData != other.paaSendData) return false
        if (paaItem != other.paaItem) return false
        return true
    }

    override fun hashCode(): Int {
        // Two null fields hash to 0. Equal fields always give equal hashes, which keeps hashCode
        // consistent with equals.
        return (paaSendData?.hashCode() ?: 0) * 31 + (paaItem?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "SendWelcomePaa(paaSendData=$paaSendData, paaItem=$paaItem)"
    }
}
