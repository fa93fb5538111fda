/*
 * Builds the payment prompt state for the reader's current chapter and carries out a
 * single-chapter or whole-book purchase, turning each outcome into a result status. The chapter
 * index stored by setChapterIndex is shared by both flows: until it is set, buildPayInfo returns
 * null and buyChapter reports PAY_FAILED. buildPayInfo works out the shortfall between the price
 * and the combined balances. buyChapter reads that shortfall back from the state it is given and
 * stops locally when it is non-empty, before any pay service call. refreshReadPage only forwards
 * the auto-buy choice to the reader presenter.
 */
package app.reader.pay

import login.LoginManager
import com.norveza.android.reader.bean.ReadBookInfo
import com.norveza.platform.framework.util.NetworkUtil
import com.uc.application.novel.base.NovelProvider
import com.uc.application.novel.netservice.services.NovelPayService
import com.uc.application.novel.readerbusiness.pay.chapter.data.model.BelmeVelResultStatus
import app.netcore.proxy.ServiceProxyFactory
import novel.download.QuavaNexUtils
import novel.member.VipStatusManager
import novel.pay.state.BelmeVelResult
import novel.pay.state.BelmeVelState
import reader.business.ReaderBusinessController
import ui.spans.DigitTextUtils

class BelmeVelPresenter(private val readerApp: ReaderBusinessController) {

    /**
     * Null until setChapterIndex is called; passing null again resets both flows to their failure
     * or null result.
     */
    private var chapterIndex: Int? = null

    fun setChapterIndex(chapterIndex: Int?) {
        this.chapterIndex = chapterIndex
    }

    /**
     * Guards run in a fixed order (chapter index, chapter info, book info, then login, shortfall,
     * network), so the earliest failing check decides the status. Chapter info must resolve even
     * for a whole-book purchase, although only the book id is sent then.
     */
    fun buyChapter(belmeVelInfo: BelmeVelState): BelmeVelResult {
        val chapterIndex: Int = this.chapterIndex ?: return BelmeVelResult(
            state = belmeVelInfo,
            status = BelmeVelResultStatus.PAY_FAILED
        )

        val chapterInfo = readerApp.reader.getChapterInfo(chapterIndex) ?: return BelmeVelResult(
            state = belmeVelInfo,
            status = BelmeVelResultStatus.PAY_FAILED
        )
        val bookInfo: ReadBookInfo = readerApp.reader.bookInfo ?: return BelmeVelResult(
            state = belmeVelInfo,
            status = BelmeVelResultStatus.PAY_FAILED
        )

        if (belmeVelInfo.isWholeBookPay) {
            val cid = bookInfo.bookId ?: ""
            // A price string that does not parse is sent to the service as 0f rather than
            // rejected.
            val price = belmeVelInfo.price.toFloatOrNull() ?: 0f
            if (!LoginManager.getInstance().isLogin()) {
                return BelmeVelResult(state = belmeVelInfo, status = BelmeVelResultStatus.NOT_LOGIN)
            }
            // A non-empty amountDifference means buildPayInfo found the balances short. For
            // example, "1.5" yields NOT_ENOUGH_BALANCE_PRE_CHECK with no network request.
            if (belmeVelInfo.amountDifference.isNotEmpty()) {
                return BelmeVelResult(state = belmeVelInfo, status = BelmeVelResultStatus.NOT_ENOUGH_BALANCE_PRE_CHECK)
            }
            if (!NetworkUtil.isNetworkConnected()) {
                return BelmeVelResult(state = belmeVelInfo, status = BelmeVelResultStatus.NO_NETWORK)
            }
            // The whole-book call receives the book id in the cid argument, with a missing id sent
            // as an empty string.
            val result = ServiceProxyFactory.createService(NovelPayService::class.java).buyNovelFullBook(cid, price)
            return when {
                // Branches are tried top to bottom, so success needs both isSuccess and a non-null
                // payload, and only the first set flag is reported. A null response falls through
                // to PAY_FAILED.
                result != null && result.isSuccess && result.result != null -> BelmeVelResult(state = belmeVelInfo, status = BelmeVelResultStatus.PAY_SUCCESS, result = result.result)
                result?.isInsufficientBalance == true -> BelmeVelResult(state = belmeVelInfo, status = BelmeVelResultStatus.NOT_ENOUGH_BALANCE)
                result?.isPriceChanged == true -> BelmeVelResult(state = belmeVelInfo, status = BelmeVelResultStatus.CHAPTER_PRICE_CHANGED)
                result?.isOffShelf == true -> BelmeVelResult(state = belmeVelInfo, status = BelmeVelResultStatus.BOOK_OFF_SHELF)
                else -> BelmeVelResult(state = belmeVelInfo, status = BelmeVelResultStatus.PAY_FAILED)
            }
        }

        // The single-chapter path repeats the same local checks and sends both the book id and the
        // chapter cid.
        val bookId = bookInfo.bookId ?: ""
        val cid = chapterInfo.cid ?: ""
        val price = belmeVelInfo.price.toFloatOrNull() ?: 0f
        if (!LoginManager.getInstance().isLogin()) {
            return BelmeVelResult(state = belmeVelInfo, status = BelmeVelResultStatus.NOT_LOGIN)
        }
        if (belmeVelInfo.amountDifference.isNotEmpty()) {
            return BelmeVelResult(state = belmeVelInfo, status = BelmeVelResultStatus.NOT_ENOUGH_BALANCE_PRE_CHECK)
        }
        if (!NetworkUtil.isNetworkConnected()) {
            return BelmeVelResult(state = belmeVelInfo, status = BelmeVelResultStatus.NO_NETWORK)
        }
        val result = ServiceProxyFactory.createService(NovelPayService::class.java).buyNovelSingleChapter(bookId, cid, price)
        return when {
            result != null && result.isSuccess && result.result != null -> BelmeVelResult(state = belmeVelInfo, status = BelmeVelResultStatus.PAY_SUCCESS, result = result.result)
            result?.isInsufficientBalance == true -> BelmeVelResult(state = belmeVelInfo, status = BelmeVelResultStatus.NOT_ENOUGH_BALANCE)
            result?.isPriceChanged == true -> BelmeVelResult(state = belmeVelInfo, status = BelmeVelResultStatus.CHAPTER_PRICE_CHANGED)
            result?.isOffShelf == true -> BelmeVelResult(state = belmeVelInfo, status = BelmeVelResultStatus.BOOK_OFF_SHELF)
            else -> BelmeVelResult(state = belmeVelInfo, status = BelmeVelResultStatus.PAY_FAILED)
        }
    }

    fun refreshReadPage(autoBuy: Boolean): Boolean {
        // Returns true whether or not a reader or presenter was present to receive the change.
        readerApp.reader?.presenter?.changeAutoBuySwitch(autoBuy, true, true)
        return true
    }

    /**
     * Returns null when there is no chapter index, book info or chapter info, or when the price is
     * not positive. Otherwise it returns a VIP state for monthly-pay books and a buy-only state
     * for all other books.
     */
    fun buildPayInfo(): BelmeVelState? {
        val chapterIndex = this.chapterIndex ?: return null
        val bookInfo = readerApp.reader.bookInfo ?: return null
        val chapterInfo = readerApp.reader.getChapterInfo(chapterIndex) ?: return null
        val bookId = bookInfo.bookId ?: ""
        val chapterId = chapterInfo.cid ?: ""
        val chapterName = chapterInfo.chapterName ?: ""
        // Missing account data counts as a zero balance, and each balance is formatted with one
        // decimal place for display.
        val doubanBalance = NovelProvider.getInstance().accountData?.dou_balance ?: 0f
        val accountBalance = DigitTextUtils.formatTrimmedFloat(doubanBalance, 1)
        val ticketBalanceValue = NovelProvider.getInstance().accountData?.ticket?.balance ?: 0f
        val ticketBalance = DigitTextUtils.formatTrimmedFloat(ticketBalanceValue, 1)
        // When true, this flag switches the original price to the book-level value and forces
        // autoBuy and bulkPay to false.
        val payMode = bookInfo.payInfo.payMode == 1
        // Drop trailing zeros, then any trailing decimal point
        val price = (QuavaNexUtils.getPayPrice(bookInfo, chapterInfo) ?: "0")
            .trimEnd('0').trimEnd('.')
        val priceValue = price.toFloatOrNull() ?: 0f
        if (priceValue <= 0f) {
            return null
        }
        // For example, a price of 5 with tickets of 1.5 and a balance of 2 gives 1.5, so the
        // shortfall is "1.5". A covered price gives "", which buyChapter reads as enough balance.
        val discrepancyValue = priceValue - (ticketBalanceValue + doubanBalance)
        val discrepancy = if (discrepancyValue > 0f) {
            DigitTextUtils.formatTrimmedFloat(discrepancyValue, 1)
        } else {
            ""
        }
        // A missing reader or presenter counts as auto-buy disabled.
        val autoBuy = !payMode && (readerApp.reader?.presenter?.isAutoBuyEnable ?: false)
        val isVip = VipStatusManager.getInstance().checkVipStatus()
        val isVipBook = bookInfo.payInfo.isMonthlyPay
        val noCharge = readerApp.reader?.presenter?.isFreeRead() ?: false
        val bulkPay = !payMode && bookInfo.payInfo.disType == "3"
        // Monthly-pay books return early, without the VIP flag, the original price or the discount
        // fields.
        if (isVipBook) {
            val vipPayInfo = BelmeVelState.VipFreeReadBelmeVelState(
                bookId,
                chapterId,
                chapterName,
                accountBalance,
                ticketBalance,
                payMode,
                bulkPay,
                price,
                discrepancy,
                autoBuy,
                noCharge
            )
            return vipPayInfo
        }
        val configedExtraDiscount = bookInfo.payInfo.configedExtraDiscount
        // The configured value is divided by 10 for the numeric field and multiplied back for the
        // text, so a configured 8 is stored as 0.8 and shown as "8".
        val vipPayDiscount = configedExtraDiscount / 10f
        // A missing original price becomes an empty string instead of failing the build.
        val originalPrice = if (payMode) {
            bookInfo.payInfo.oriPrice ?: ""
        } else {
            chapterInfo.oriPrice ?: ""
        }
        val vipPayDiscountText = DigitTextUtils.formatTrimmedFloat(vipPayDiscount * 10, 1)
        val buyOnlyInfo = BelmeVelState.BuyOnlyBelmeVelState(
            bookId,
            chapterId,
            chapterName,
            accountBalance,
            ticketBalance,
            payMode,
            bulkPay,
            price,
            discrepancy,
            autoBuy,
            noCharge,
            isVip,
            originalPrice,
            vipPayDiscount,
            vipPayDiscountText
        )
        return buyOnlyInfo
    }
}
