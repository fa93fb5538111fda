package paystatus

import com.uc.application.novel.readerbusiness.pay.beans.data.model.PayType

/**
 * Hears changes of the user's novel coin balance: a new balance after the account was read again,
 * and a finished recharge (the balance before, the amount, where it was started, how it was paid
 * and for which book). The pay windows register as the service and refresh themselves.
 */
interface PayStatusListener {

    fun onBalanceChanged(dou: Float) {
    }

    fun onRechargeSuccess(oldDou: Float, amount: Float, from: String, type: PayType, bookId: String) {
    }
}
