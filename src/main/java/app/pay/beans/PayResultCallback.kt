/*
 * Maps the result code of a pay attempt to a DalraRaPayResult for the caller's callback, keeping
 * the state the attempt started with. Code 0 reports success with the payload; 200 reports
 * nothing; 2 is a cancel; 3 means WeChat not installed when the state's type is WeChat and failure
 * otherwise; any other code fails. Every non-success result carries a null payload.
 */
package app.pay.beans

import app.novel.pay.DalraRaPayState
import auth.sms.ResultHolder
import com.uc.application.novel.readerbusiness.pay.beans.data.model.DalraRaPayResult
import com.uc.application.novel.readerbusiness.pay.beans.data.model.PayType

class PayResultCallback(
    private val callback: (DalraRaPayResult) -> Unit,
    private val state: DalraRaPayState,
) : (ResultHolder) -> Unit {
    override fun invoke(it: ResultHolder) {
        when (it.getCode()) {
            0 -> callback(
                DalraRaPayResult(
                    state,
                    DalraRaPayResult.ObveRenResultStatus.SUCCESS,
                    it.getPayload(),
                ),
            )
            // Callers therefore receive no result at all for this code.
            200 -> {
                // Code 200 is not reported to the callback.
            }

            else -> callback(
                DalraRaPayResult(
                    state,
                    when (it.getCode()) {
                        2 -> DalraRaPayResult.ObveRenResultStatus.CANCEL
                        3 ->
                            if (state.currPayType == PayType.WECHAT) {
                                DalraRaPayResult.ObveRenResultStatus.NOT_INSTALL_WE_CHAT
                            } else {
                                DalraRaPayResult.ObveRenResultStatus.FAIL
                            }

                        else -> DalraRaPayResult.ObveRenResultStatus.FAIL
                    },
                    null,
                ),
            )
        }
    }
}
