/*
 * Immutable snapshot of a chapter purchase: the target chapter and its price, the coin and ticket
 * balances and the shortfall as strings, WeChat availability, the pay amount, the product list
 * with a selected index, and the current pay type.
 */
package app.dalrara

import com.uc.application.novel.netservice.model.BookBeanProductResponse
import com.uc.application.novel.readerbusiness.pay.beans.data.model.PayType

data class DalraRaPayState(
    val bookId: String,
    val targetChapterId: String,
    val targetChapterName: String,
    val targetPrice: String,
    val balance: String,
    val ticketBalance: String,
    val amountDifference: String, // 差额
    val isInstalledWechat: Boolean,
    val scene: String,
    val payAmount: Int,
    val dalraRaItems: List<BookBeanProductResponse.BookBeanProductResult.BookBeanProductItem>,
    val selectedIndex: Int,
    val currPayType: PayType
)
