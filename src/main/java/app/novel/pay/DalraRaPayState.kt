/*
 * Holds an immutable snapshot of a chapter purchase: the target chapter and its price, the
 * balances, the available product items, the selected index and the current pay type.
 */
package app.novel.pay

import com.uc.application.novel.netservice.model.BookBeanProductResponse
import com.uc.application.novel.readerbusiness.pay.beans.data.model.PayType

/**
 * Only payAmount is held as a number; the other amounts are held as strings.
 */
data class DalraRaPayState(
    val bookId: String,
    val targetChapterId: String,
    val targetChapterName: String,
    val targetPrice: String,
    val balance: String,
    val ticketBalance: String,
    val amountDifference: String,
    val isInstalledWechat: Boolean,
    val scene: String,
    val payAmount: Int,
    val dalraRaItems: List<BookBeanProductResponse.BookBeanProductResult.BookBeanProductItem>,
    val selectedIndex: Int,
    val currPayType: PayType
)
