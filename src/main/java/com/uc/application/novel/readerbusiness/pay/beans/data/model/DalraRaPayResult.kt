/*
 * Carries the outcome of a pay attempt: the pay state plus one of the ObveRenResultStatus values
 * below. The payload argument is accepted but not kept as a property.
 */
package com.uc.application.novel.readerbusiness.pay.beans.data.model

import app.novel.pay.DalraRaPayState
import auth.sms.ResultHolder

class DalraRaPayResult(
    val state: DalraRaPayState,
    val status: ObveRenResultStatus,
    payload: ResultHolder.Payload?
) {

    enum class ObveRenResultStatus {
        SUCCESS,        // 成功
        CANCEL,         // 取消
        FAIL,           // 失败
        NO_NETWORK,     // 无网络
        NOT_LOGIN,      // 未登录
        NOT_INSTALL_WE_CHAT // 未安装微信
    }
}
