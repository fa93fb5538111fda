/*
 * Turns the numeric code of a finished payment into a DalraRaPayResult for the callback given to
 * DalraRaPayRemoteService.pay. Every report includes the state the payment started from.
 */
package app.novel.obveren

import app.auth.ResultWrapper
import app.dalrara.DalraRaPayState
import com.uc.application.novel.readerbusiness.pay.beans.data.model.DalraRaPayResult
import com.uc.application.novel.readerbusiness.pay.beans.data.model.PayType
import functional.Callback2

class PayResultCallback(
    val callback: Callback2<DalraRaPayResult, Unit>, val state: DalraRaPayState
) : ResultCallback {

    override fun onResult(result: ResultWrapper) {
        // Only a success passes on result.listener, and every other reported result carries null.
        if (result.code == 0) {
            callback(
                DalraRaPayResult(
                    state, DalraRaPayResult.ObveRenResultStatus.SUCCESS, result.listener
                )
            )
            return
        }
        // Code 200 is not reported to the callback
        if (result.code == 200) {
            return
        }
        callback(
            DalraRaPayResult(
                state, when (result.code) {
                    2 -> DalraRaPayResult.ObveRenResultStatus.CANCEL
                    // Code 3 maps to the WeChat-not-installed status only when WeChat was the
                    // chosen pay type. With any other pay type it is a plain failure.
                    3 -> {
                        if (state.currPayType == PayType.WECHAT) {
                            DalraRaPayResult.ObveRenResultStatus.NOT_INSTALL_WE_CHAT
                        } else {
                            DalraRaPayResult.ObveRenResultStatus.FAIL
                        }
                    }

                    else -> DalraRaPayResult.ObveRenResultStatus.FAIL
                }, null
            )
        )
    }

}
