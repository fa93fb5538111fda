/*
 * Prepares and launches a book-bean purchase for one chapter of one book. refreshPayState asks the
 * pay service for bean products sized to the gap between amount and the bean plus ticket balances,
 * caches a usable result and turns it into a DalraRaPayState through buildPayState. createPayState
 * and createPayStateAt rebuild that state from the cache with a new pay type or product index, so
 * they return null until a refresh has stored a result. payWithBeans checks login, network and
 * WeChat, then turns the chosen product into pay params and routes the outcome through
 * PayResultCallback.
 */
package app.pay.beans

import app.novel.pay.DalraRaPayState
import auth.sms.PayParamsBuilder
import com.alibaba.fastjson.JSON
import app.netcore.proxy.ServiceProxyFactory
import locator.ServiceLocator
import login.LoginManager
import ui.spans.DigitTextUtils
import com.norveza.platform.framework.util.Logger
import com.norveza.platform.framework.util.NetworkUtil
import com.uc.application.novel.adapter.NovelSDKEngine
import com.uc.application.novel.base.NovelProvider
import com.uc.application.novel.netservice.model.BookBeanProductResponse
import com.uc.application.novel.netservice.model.BookBeanProductResponse.BookBeanProductResult
import com.uc.application.novel.netservice.services.NovelPayService
import com.uc.application.novel.readerbusiness.pay.beans.data.model.DalraRaPayResult
import com.uc.application.novel.readerbusiness.pay.beans.data.model.PayType
import java.math.BigDecimal

/**
 * Default implementation of the book beans payment flow.
 */
class DalraRaPayHelper(
    private val bookId: String,
    private val targetChapterId: String,
    private val targetChapterName: String,
    private val amount: Float,
) : PayTask {
    /**
     * Last usable product result from refreshPayState, reused by both createPayState methods so
     * they rebuild state without a network call.
     */
    private var productResult: BookBeanProductResult? = null
    /**
     * Pay type chosen by the latest buildPayState; later rebuilds keep it unless a new type is
     * passed, so an index change keeps the type.
     */
    private var payType: PayType? = null
    /**
     * -1 means no choice yet, which lets buildPayState pick the index itself.
     */
    private var selectedIndex: Int = -1

    // ============================================
    // PayTask implementation
    // ============================================
    override fun refreshPayState(): DalraRaPayState? {
        // Gap sent to the backend so it can size its products; empty when amount is not positive.
        // Example: amount 50, bean balance 10, tickets 5 gives 35, formatted to one decimal.
        val beansRequired =
            if (amount > 0) {
                val bean =
                    NovelProvider.getInstance().accountData?.dou_balance ?: 0f
                val rest = amount - bean - getTicketBalance()
                DigitTextUtils.formatDecimal(rest, 1)
            } else ""

        // The response is returned directly, so this call waits for the network before the state
        // is built.
        val response: BookBeanProductResponse? =
            ServiceProxyFactory.createService(NovelPayService::class.java)
                .requestBookBeanProducts(bookId, beansRequired, "qkWordsPayPage_wordsPayModule")
        Logger.d(
            "DalraRaPayRemoteService",
            "getDalraRaItems: ${response?.code}, ${response?.msg}",
            true,
        )
        // Only a result with at least one non-null product is usable.
        val result: BookBeanProductResult? =
            response?.data?.takeIf { data -> data.products?.filterNotNull()?.isNotEmpty() == true }

        // Overwritten even with null, so a failed refresh also makes the createPayState methods
        // return null.
        productResult = result
        return buildPayState(result, payType, selectedIndex)
    }

    /**
     * Only the pay type changes; the last chosen index is passed again.
     */
    override fun createPayState(payType: PayType): DalraRaPayState? =
        buildPayState(
            result = productResult,
            forcePayType = payType,
            preSelectedIndex = selectedIndex,
        )

    /**
     * Keeps the last pay type; an index outside the product list is ignored and the automatic
     * choice is used instead.
     */
    override fun createPayStateAt(index: Int): DalraRaPayState? =
        buildPayState(
            result = productResult,
            forcePayType = payType,
            preSelectedIndex = index,
        )

    override fun payWithBeans(
        state: DalraRaPayState,
        callback: (DalraRaPayResult) -> Unit,
    ) {
        // Checks run in this order; each failure reports its status with a null payload and
        // returns before any pay params are built.
        if (!LoginManager.getInstance().isLogin()) {
            callback(DalraRaPayResult(state, DalraRaPayResult.ObveRenResultStatus.NOT_LOGIN, null))
            return
        }
        if (!NetworkUtil.isNetworkConnected()) {
            callback(DalraRaPayResult(state, DalraRaPayResult.ObveRenResultStatus.NO_NETWORK, null))
            return
        }
        if (state.currPayType == PayType.WECHAT && !state.isInstalledWechat) {
            callback(
                DalraRaPayResult(
                    state,
                    DalraRaPayResult.ObveRenResultStatus.NOT_INSTALL_WE_CHAT,
                    null,
                ),
            )
            return
        }

        val payParams =
            PayParamsBuilder
                .create()
                .apply {
                    setBizId("quark_novel")
                    setScene(state.scene)
                    setPayType(state.currPayType.value)
                    setPayAmount(state.payAmount)

                    // Reads the product at state.selectedIndex, which buildPayState keeps inside
                    // the product list.
                    val quantity = state.dalraRaItems[state.selectedIndex].quantity
                    // A non-positive quantity is left unset rather than sent.
                    if (quantity > 0) setQuantity(quantity)
                    setProductId(state.dalraRaItems[state.selectedIndex].product_id)
                    setDiscountId(state.dalraRaItems[state.selectedIndex].discount_id)
                    setExtra(
                        JSON.toJSONString(
                            (state.dalraRaItems[state.selectedIndex].extra
                                ?: BookBeanProductResult.Extra())
                                .also {
                                    // Fills only blank scene and ve; when the product has an extra
                                    // object it is changed in place, so the state's item keeps
                                    // these values.
                                    if (it.scene.isNullOrEmpty()) it.scene = state.scene
                                    if (it.ve.isNullOrEmpty()) {
                                        it.ve = NovelSDKEngine.getInstance().eventService.version
                                    }
                                },
                        ),
                    )
                }

        // The outcome arrives through PayResultCallback, which skips the callback for one result
        // code.
        NovelSDKEngine.getInstance().userService
            .pay(
                payParams,
                PayResultCallback(callback, state),
            )
    }

    // ============================================
    // Private helper methods
    // ============================================
    /**
     * Builds the [DalraRaPayState] from the given [result].
     *
     * @param result             Product data returned by the backend; may be null.
     * @param forcePayType       If non-null, overrides automatic payment type resolution.
     * @param preSelectedIndex   If ≥ 0, overrides the automatically selected product index.
     */
    private fun buildPayState(
        result: BookBeanProductResult?,
        forcePayType: PayType?,
        preSelectedIndex: Int,
    ): DalraRaPayState? {
        // No product data means no state; the createPayState methods rely on this to return null
        // before a refresh.
        result ?: return null

        val wxStart = NovelSDKEngine.getInstance().userService.isWechatInstalled()
        // Despite its name this holds the ticket balance; bookBeanBalance adds the bean balance to
        // it.
        val userDbId = getTicketBalance()
        val bookBeanBalance =
            userDbId + (NovelProvider.getInstance().accountData?.dou_balance ?: 0f)
        val deviceStatus = amount

        // Locates the provider-selected product, falling back to the first item.
        var activeDevice =
            if (preSelectedIndex >= 0 && preSelectedIndex < result.products.size) {
                preSelectedIndex
            } else {
                // Without a valid preselected index, starts at the backend-flagged product or 0;
                // when the gap between amount and balances exceeds what that product gives
                // (quantity plus coupon), moves to the first product that covers the gap, keeping
                // the default if none does. Example: amount 50, balances 15, default gives 20, gap
                // 35, so the first product giving 35 or more is chosen.
                result.products
                    .indexOfFirst { it.is_selected == 1 }
                    .let { if (it < 0) 0 else it }
                    .let { defaultIdx ->
                        // Adjusts the selected index based on amount to pay.
                        var index =
                            if (deviceStatus > 0f) {
                                val needPayBeans = deviceStatus - bookBeanBalance
                                if (needPayBeans > result.products[defaultIdx].let { it.product_quantity + it.dou_coupon_amount }) {
                                    result.products.indexOfFirst { it.product_quantity + it.dou_coupon_amount >= needPayBeans }
                                        .let { if (it >= 0) it else defaultIdx }
                                } else {
                                    defaultIdx
                                }
                            } else {
                                defaultIdx
                            }
                        index
                    }
            }
        selectedIndex = activeDevice

        // Payment type preselected by the backend.
        val targetPayType =
            result.pay_types
                ?.firstOrNull { it.is_selected == 1 }
                ?.pay_type
        // Precedence: the caller's type, then the backend-flagged type matched by value, then
        // WeChat if installed, else Alipay; the chain never yields null, which payType!! below
        // relies on.
        payType =
            forcePayType
                ?: PayType.values().find { it.value == targetPayType }
                ?: if (wxStart) PayType.WECHAT else PayType.ALIPAY

        // Price goes through its text and BigDecimal into hundredths, so 6.9 gives 690; toInt
        // drops any further fraction.
        val currency = result.products[activeDevice].price.toString()
        val requiredAmount =
            BigDecimal(currency).multiply(
                BigDecimal(100),
            ).toInt()
        // Book beans required
        val l =
            if (deviceStatus > 0f) DigitTextUtils.formatDecimal(deviceStatus, 1) else ""
        // Book beans available
        val f =
            DigitTextUtils.formatDecimal(NovelProvider.getInstance().accountData?.dou_balance ?: 0f, 1)
        // Ticket available
        val thisName =
            DigitTextUtils.formatDecimal(getTicketBalance(), 1)
        // Book beans still missing after balance and tickets
        var beansRequired =
            if (deviceStatus > 0f) {
                val dalraRaBalance = NovelProvider.getInstance().accountData?.dou_balance ?: 0f
                val ticketBalance = getTicketBalance()
                // Same gap as sent in refreshPayState, from current balances; it is negative when
                // balances exceed amount.
                val requiredBeans = deviceStatus - dalraRaBalance - ticketBalance
                DigitTextUtils.formatDecimal(requiredBeans, 1)
            } else ""

        return DalraRaPayState(
            bookId = bookId,
            targetChapterId = targetChapterId,
            targetChapterName = targetChapterName,
            isInstalledWechat = wxStart,
            payAmount = requiredAmount,
            selectedIndex = activeDevice,
            scene = result.scene.orEmpty(),
            dalraRaItems = result.products,
            currPayType = payType!!,
            targetPrice = l,
            balance = f,
            ticketBalance = thisName,
            amountDifference = beansRequired,
        )
    }

    /**
     * Ticket balance, 0 when account data or ticket is absent; it counts with the bean balance
     * toward amount.
     */
    private fun getTicketBalance(): Float {
        return NovelProvider.getInstance().accountData?.ticket?.balance ?: 0f
    }

}
