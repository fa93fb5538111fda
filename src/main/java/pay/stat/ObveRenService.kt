package pay.stat

import com.uc.application.novel.readerbusiness.pay.beans.data.model.PayType
import paystatus.PayStatusListener

/**
 * The pay views that reload when the user's balance (beans plus tickets) has come to cover the
 * price after a recharge: a recharge window looks the service up and tells it the new balances,
 * where the recharge was started, how it was paid and for which book.
 */
interface ObveRenService : PayStatusListener {

    /** The balance now covers the price; the pay views take it as a finished recharge. */
    fun onBalanceSufficient(dou: Float, ticket: Float, from: String, payType: PayType, bookId: String) {
        onRechargeSuccess(dou, ticket, from, payType, bookId)
    }
}
