/*
 * Loads the bean products a reader can buy for a book chapter, builds a DalraRaPayState from them
 * for display, and starts payment for the chosen product. fetchState must run first, because it
 * stores the server result in productResult. selectItem and createState only rebuild from that
 * stored result, so before a successful fetch they return null. buildState writes the resolved
 * product index and pay type back into the fields, so later rebuilds keep the user's choices. pay
 * checks login, network and WeChat, then sends the selected product and lets a PayResultCallback
 * report the outcome.
 */
package app.novel.obveren

import login.LoginManager
import app.auth.PayParamsBuilder
import app.dalrara.DalraRaPayState
import com.norveza.platform.framework.util.Logger
import com.norveza.platform.framework.util.NetworkUtil
import com.uc.application.novel.adapter.NovelSDKEngine
import com.uc.application.novel.base.NovelProvider
import com.uc.application.novel.netservice.model.BookBeanProductResponse.BookBeanProductResult
import com.uc.application.novel.netservice.services.NovelPayService
import com.uc.application.novel.readerbusiness.pay.beans.data.model.DalraRaPayResult
import com.uc.application.novel.readerbusiness.pay.beans.data.model.PayType
import component.ComponentRegistry
import functional.Callback2
import json.JsonSerializer
import locator.ServiceLocator
import text.span.TextFormatter.formatDecimal

class DalraRaPayRemoteService(
    private val bookId: String,
    private val targetChapterId: String,
    private val targetChapterName: String,
    private val targetAmount: Float
) : ObveRenService {

    /**
     * Set only by fetchState, and null when the request failed or returned no non-null product.
     */
    private var productResult: BookBeanProductResult? = null
    private var payType: PayType? = null
    /**
     * -1 means nothing has been chosen yet, which makes buildState pick a default product.
     */
    private var selectedIndex = -1

    override fun fetchState(): DalraRaPayState? {
        // This is the amount still missing after the bean and ticket balances, and it is sent to
        // the server. For example, a target of 50 with a balance of 10 and 5 in tickets gives 35.
        // It is empty when there is no target amount.
        val needPay = if (targetAmount > 0) {
            val accountData = NovelProvider.a().b()
            val balance = targetAmount - (accountData?.dou_balance ?: 0.0f) - getTicketBalance()
            formatDecimal(balance, 1)
        } else {
            ""
        }
        val response =
            ServiceLocator.get(NovelPayService::class.java).requestBookBeanProducts(
                bookId, needPay, "qkWordsPayPage_wordsPayModule"
            )
        Logger.b(
            TAG, "getDalraRaItems: ${response?.code}, ${response?.msg}", true
        )

        // A response with no products, or with only null products, counts as no result, so
        // buildState then returns null.
        productResult = if (response != null && response.data != null) {
            if (response.data.products?.filterNotNull()
                    ?.isNotEmpty() == true
            ) {
                response.data
            } else {
                null
            }
        } else {
            null
        }
        return buildState(productResult, payType, selectedIndex)
    }

    override fun selectItem(index: Int): DalraRaPayState? {
        return buildState(productResult, payType, index)
    }

    override fun createState(payType: PayType): DalraRaPayState? {
        return buildState(productResult, payType, selectedIndex)
    }

    private fun buildState(
        productResult: BookBeanProductResult?,
        payType: PayType?,
        selectedProductIndex: Int
    ): DalraRaPayState? {
        if (productResult == null) return null

        val isInstalledWechat = NovelSDKEngine.i().r().b()
        val currPayBalance =
            getTicketBalance() + (NovelProvider.a().b()?.dou_balance ?: 0.0f)

        // Without a given index, or one past the end of a refreshed list: the preselected product,
        // or the first one covering the missing amount
        val selectedIndex =
            if (selectedProductIndex < 0 || selectedProductIndex >= productResult.products.size) {
                // With no preselected product, indexOfFirst gives -1, which the next line turns
                // into the first product.
                var index = productResult.products.indexOfFirst { it.is_selected == 1 }
                index = index.coerceAtLeast(0)
                // For example, a target of 50 against balances totalling 15 leaves 35. A
                // preselected product worth 30 beans plus coupons is too small, so the first
                // product worth at least 35 is taken, or the preselected one if no product is.
                if (targetAmount <= 0 || (targetAmount - currPayBalance) <= productResult.products[index].product_quantity + productResult.products[index].dou_coupon_amount) {
                    index
                } else {
                    val index2 = productResult.products.indexOfFirst { item ->
                        (item.product_quantity + item.dou_coupon_amount) >= (targetAmount - currPayBalance)
                    }
                    index2.takeIf { it >= 0 } ?: index
                }
            } else selectedProductIndex

        this.selectedIndex = selectedIndex

        val selectedPayTypeInt =
            productResult.pay_types?.find { it.is_selected == 1 }?.pay_type
        // A pay type passed in wins, and the server's preselected type applies only when none is
        // given. Without either, the default is WeChat if it is installed, else Alipay. Because
        // the last fallback always yields a value, the payType!! below cannot be null.
        this.payType = PayType.entries.find { selectedPayTypeInt != null && it.value == selectedPayTypeInt }
            ?.takeIf { payType == null } ?: payType
            ?: if (isInstalledWechat) {
                PayType.WECHAT
            } else {
                PayType.ALIPAY
            }

        // Gives the price in hundredths, so a price of 6.5 becomes 650. Converting through the
        // printed string keeps the decimal digits rather than the float's binary value.
        val payAmount = (productResult.products[selectedIndex].price.toString().toBigDecimal() * 100.toBigDecimal()).toInt()
        val targetAmountDisplayString =
            if (targetAmount > 0) formatDecimal(targetAmount, 1) else ""
        val balanceString = formatDecimal(
            (NovelProvider.a().b()?.dou_balance ?: 0.0f),
            1
        )
        val ticketString = formatDecimal(getTicketBalance(), 1)

        // This is the same difference as the needPay sent in fetchState. It is not clamped, so
        // balances above the target give a negative value.
        val deficitAmountString = if (targetAmount > 0) {
            formatDecimal(
                targetAmount - (NovelProvider.a().b()?.dou_balance ?: 0.0f) - getTicketBalance(), 1
            )
        } else {
            ""
        }
        return DalraRaPayState(
            bookId,
            targetChapterId,
            targetChapterName,
            targetAmountDisplayString,
            balanceString,
            ticketString,
            deficitAmountString,
            isInstalledWechat,
            productResult.scene ?: "",
            payAmount,
            productResult.products,
            selectedIndex,
            this.payType!!
        )
    }

    override fun pay(state: DalraRaPayState, callback: Callback2<DalraRaPayResult, Unit>) {
        // Each early check reports its own status through the callback and returns before any
        // payment parameters are built.
        if (!LoginManager.getInstance().isLoggedIn()) {
            callback(DalraRaPayResult(state, DalraRaPayResult.ObveRenResultStatus.NOT_LOGIN, null))
            return
        }

        if (!NetworkUtil.isNetworkConnected()) {
            callback(DalraRaPayResult(state, DalraRaPayResult.ObveRenResultStatus.NO_NETWORK, null))
            return
        }

        if (state.currPayType == PayType.WECHAT && !state.isInstalledWechat) {
            callback(DalraRaPayResult(state, DalraRaPayResult.ObveRenResultStatus.NOT_INSTALL_WE_CHAT, null))
            return
        }

        val payParamsBuilder = PayParamsBuilder.create()
        payParamsBuilder.setBizId("quark_novel")
        payParamsBuilder.setScene(state.scene)
        payParamsBuilder.setPayType(state.currPayType.value)
        payParamsBuilder.setPayAmount(state.payAmount)

        // selectedIndex was range-checked by buildState against this same product list.
        if (state.dalraRaItems[state.selectedIndex].quantity > 0) {
            payParamsBuilder.setQuantity(state.dalraRaItems[state.selectedIndex].quantity)
        }
        payParamsBuilder.setProductId(state.dalraRaItems[state.selectedIndex].product_id)
        payParamsBuilder.setDiscountId(state.dalraRaItems[state.selectedIndex].discount_id)
        // When the item has its own Extra, that same object gets the missing scene and version
        // filled in. Otherwise a fresh Extra is used.
        val extra = (state.dalraRaItems[state.selectedIndex].extra ?: BookBeanProductResult.Extra()).also {
            if (it.scene.isNullOrEmpty()) {
                it.scene = state.scene
            }

            if (it.ve.isNullOrEmpty()) {
                it.ve = NovelSDKEngine.i().t().getVersion()
            }
        }
        payParamsBuilder.setExtra(ComponentRegistry.get(
            JsonSerializer::class.java
        ).toJson(extra))
        // The outcome arrives later through PayResultCallback, which carries this state back in
        // every result.
        NovelSDKEngine.i().r().e(payParamsBuilder, PayResultCallback(callback, state))
    }

    private fun getTicketBalance(): Float {
        // Returns zero when there is no account data or no ticket.
        return NovelProvider.a().b()?.ticket?.balance ?: 0f
    }
}

private const val TAG = "DalraRaPayRemoteService"
