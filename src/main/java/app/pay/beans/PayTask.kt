package app.pay.beans

import app.novel.pay.DalraRaPayState
import com.uc.application.novel.readerbusiness.pay.beans.data.model.DalraRaPayResult
import com.uc.application.novel.readerbusiness.pay.beans.data.model.PayType

/**
 * The book beans payment flow: loads the bean packs into a pay state, rebuilds it for another
 * pack or pay type, and pays for the chosen pack through the pay service.
 */
interface PayTask {

    /** Requests the bean packs again and builds the state from them; null when none are usable. */
    fun refreshPayState(): DalraRaPayState?

    /** The state of the packs last loaded, paid with the given type. */
    fun createPayState(payType: PayType): DalraRaPayState?

    /** The state of the packs last loaded, with the pack at the given index selected. */
    fun createPayStateAt(index: Int): DalraRaPayState?

    /** Pays for the selected pack; the outcome is handed to the callback. */
    fun payWithBeans(state: DalraRaPayState, callback: (DalraRaPayResult) -> Unit)
}
