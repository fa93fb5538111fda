/*
 * Builds and acts on the state of a batch chapter purchase for the current book and chapter.
 * loadPayState fetches the buy-chapter data from NovelPayService and caches it, and
 * createChapterBatchPayState turns it into a ChapterBatchPayState with balances, the shortfall and
 * a pay type. preparePayState and preparePayStateAt rebuild that state from the cache, so
 * loadPayState must succeed first or they return null. The chosen tier index and pay type are kept
 * in fields between calls. payChapter and payWithDalraRa each take a state and buy its selected
 * tier, by a direct purchase request or by a cached PayTask.
 */
package novel.pay

import app.pay.beans.DalraRaPayHelper
import app.pay.beans.PayTask
import belmevel.ChapterBatchPayState
import belmevel.BelmeVelResult
import belmevel.toPayParams
import com.norveza.android.reader.bean.ChapterInfo
import com.norveza.platform.framework.util.NetworkUtil
import com.uc.application.novel.adapter.NovelSDKEngine
import com.uc.application.novel.base.NovelProvider
import com.uc.application.novel.netservice.model.NovelBatchItem
import com.uc.application.novel.netservice.model.NovelBuyChapterInfo
import com.uc.application.novel.netservice.services.NovelPayService
import com.uc.application.novel.readerbusiness.pay.beans.data.model.DalraRaPayResult
import com.uc.application.novel.readerbusiness.pay.beans.data.model.DalraRaPayResult.ObveRenResultStatus
import com.uc.application.novel.readerbusiness.pay.beans.data.model.PayType
import com.uc.application.novel.readerbusiness.pay.chapter.data.model.BelmeVelResultStatus
import app.config3.ConfigReader
import login.LoginManager
import novel.member.VipStatusManager
import app.netcore.proxy.ServiceProxyFactory
import reader.business.ReaderBusinessController
import ui.spans.DigitTextUtils

/**
 * 章节批量付费逻辑
 *
 */
class ChapterBatchPayHelper(
    // 阅读器业务，用于获取当前书籍信息
    private val readerProvider: ReaderBusinessController?,
    // 章节信息
    private val chapterInfo: ChapterInfo?
) {
    /**
     * Tier list from the latest response; createChapterBatchPayState turns a missing list into an
     * empty one.
     */
    private var batchItems: List<NovelBatchItem>? = null
    /**
     * Cached response data written only by loadPayState; the prepare methods reuse it without a
     * new request, and it stays null until a response carries data.
     */
    private var chapterInfoData: NovelBuyChapterInfo.Data? = null
    /**
     * Last pay type that produced a state; it is null before the first state, which lets the
     * server-selected or installed-app default apply on first load.
     */
    private var payType: PayType? = null
    /**
     * Selected tier index, starting at 0; it changes only after a requested index passes the range
     * check, so a rejected index keeps the previous one.
     */
    private var batchIndex: Int = 0
    /**
     * Created on the first payWithDalraRa call and reused afterwards, keeping the book, chapter,
     * name and price passed at that first creation.
     */
    private var batchPayTask: PayTask? = null

    private fun createChapterBatchPayState(
        chapterName: String,
        chapterInfoResponse: NovelBuyChapterInfo.Data?,
        batchIndex: Int,
        payType: PayType?
    ): ChapterBatchPayState? {
        // No response data means no state, so callers get null.
        if (chapterInfoResponse == null) return null

        this.batchItems = chapterInfoResponse.batch_infos ?: emptyList()
        val batchItems = this.batchItems ?: return null

        // Empty lists and out-of-range indexes give null before any field is updated; with 3
        // tiers, index 3 or -1 returns null.
        if (batchItems.isEmpty() || batchIndex < 0 || batchIndex >= batchItems.size) {
            return null
        }

        this.batchIndex = batchIndex

        // Missing account data counts as a zero balance for both sources.
        val douBalance = NovelProvider.getInstance().getAccountData()?.dou_balance ?: 0f
        val ticketBalance = NovelProvider.getInstance().getAccountData()?.ticket?.balance ?: 0f
        val totalBalance = douBalance + ticketBalance

        // Shortfall is price minus combined balance: price 10, 6 dou and 1.5 tickets leave 2.5,
        // which is formatted; if the balance covers the price the string is empty, and later
        // checks read empty as enough balance.
        val amountDifference = if (batchItems[batchIndex].cur_price - totalBalance > 0) {
            DigitTextUtils.formatTrimmedFloat(batchItems[batchIndex].cur_price - totalBalance, 1)
        } else {
            ""
        }

        val isUserVip = VipStatusManager.getInstance().checkVipStatus()
        val isWechatInstalled = NovelSDKEngine.getInstance().userService.isWechatInstalled()

        // 优先使用传入的支付方式，其次使用服务器默认选中的支付方式，否则根据 isWechatInstalled 选择微信或支付宝
        val validPayType = payType ?: PayType.values().firstOrNull {
            // The server entry with is_selected == 1 is matched to a PayType by value; if no
            // PayType has that value, the choice falls through to the WeChat-installed check.
            it.value == chapterInfoResponse.pay_types?.firstOrNull { payType -> payType.is_selected == 1 }?.pay_type
        } ?: if (isWechatInstalled) PayType.WECHAT else PayType.ALIPAY
        // Stored so a later tier change through preparePayStateAt keeps this pay type.
        this.payType = validPayType

        // Batch pay is on only when the config value chapterBatchPayType equals 1; direct pay
        // additionally requires a non-empty shortfall.
        val isBatchPayEnabled = ConfigReader.getInt("chapterBatchPayType", 0) == 1
        // 判断是否执行点数支付
        val isDousDirectPay = isBatchPayEnabled && amountDifference.isNotEmpty()

        // Missing book or chapter info yields empty-string ids instead of failing.
        return ChapterBatchPayState(
            bookId = this.readerProvider?.getReader()?.getBookInfo()?.getBookId() ?: "",
            currentChapterId = this.chapterInfo?.getCid() ?: "",
            currentChapterName = chapterName,
            douBalance = DigitTextUtils.formatTrimmedFloat(douBalance, 1),
            ticketBalance = DigitTextUtils.formatTrimmedFloat(ticketBalance, 1),
            isUserVip = isUserVip,
            isDousDirectPay = isDousDirectPay,
            isBatchPayEnabled = isBatchPayEnabled,
            amountDifference = amountDifference,
            batchPayItems = batchItems,
            selectedIndex = batchIndex,
            payType = validPayType,
            isWechatInstalled = isWechatInstalled
        )
    }

    /**
     * 贝币支付所选批量章节，结果通过 callback 返回
     */
    fun payWithDalraRa(
        chapterBatchPayState: ChapterBatchPayState,
        callback: (DalraRaPayResult) -> Unit
    ) {
        // The selected index comes from the state; a tier without direct_pay_info reports FAIL
        // with a null payload and stops.
        val directPayInfo =
            chapterBatchPayState.batchPayItems[chapterBatchPayState.selectedIndex].direct_pay_info
                ?: kotlin.run {
                    callback.invoke(
                        DalraRaPayResult(
                            chapterBatchPayState.toPayParams(),
                            ObveRenResultStatus.FAIL,
                            null
                        )
                    )
                    return
                }
        val productList = directPayInfo.products
        // 不支持点数直接付款
        if (productList.isNullOrEmpty()) {
            // A tier whose product list is null or empty cannot be paid this way and reports FAIL.
            callback.invoke(
                DalraRaPayResult(
                    chapterBatchPayState.toPayParams(),
                    ObveRenResultStatus.FAIL,
                    null
                )
            )
            return
        }
        // Reuses the existing task when present, so only the first call's constructor values are
        // used.
        val payTask = this.batchPayTask ?: kotlin.run {
            val batchPayTask = DalraRaPayHelper(
                chapterBatchPayState.bookId,
                chapterBatchPayState.currentChapterId,
                chapterBatchPayState.currentChapterName,
                chapterBatchPayState.batchPayItems[chapterBatchPayState.selectedIndex].cur_price
            )
            this.batchPayTask = batchPayTask
            batchPayTask
        }
        // The result reaches the caller only through the callback passed on to payWithBeans.
        return payTask.payWithBeans(
            chapterBatchPayState.toPayParams(),
            callback
        )
    }

    /**
     * 章节支付
     *
     * @param chapterBatchPayState 章节批量支付状态
     * @return 支付结果
     */
    fun payChapter(chapterBatchPayState: ChapterBatchPayState): BelmeVelResult {
        // Checks run in a fixed order before any request: missing book or chapter info, then
        // login, then the balance pre-check, then the network.
        val bookInfo = this.readerProvider?.getReader()?.getBookInfo() ?: return BelmeVelResult(
            chapterBatchPayState,
            BelmeVelResultStatus.PAY_FAILED,
            null
        )
        val chapterInfo = this.chapterInfo ?: return BelmeVelResult(
            chapterBatchPayState,
            BelmeVelResultStatus.PAY_FAILED,
            null
        )

        // 检查登录状态
        if (!LoginManager.getInstance().isLoggedIn()) {
            return BelmeVelResult(chapterBatchPayState, BelmeVelResultStatus.NOT_LOGIN, null)
        }

        // 余额不足
        if (chapterBatchPayState.amountDifference.isNotEmpty()) {
            // A non-empty shortfall stops the purchase locally without contacting the server.
            return BelmeVelResult(
                chapterBatchPayState,
                BelmeVelResultStatus.NOT_ENOUGH_BALANCE_PRE_CHECK,
                null
            )
        }

        // 检查网络
        if (!NetworkUtil.isNetworkConnected()) {
            return BelmeVelResult(
                chapterBatchPayState,
                BelmeVelResultStatus.NO_NETWORK,
                null
            )
        }

        // The selected tier's chapter count and price are sent, so a server-side price change
        // comes back as CHAPTER_PRICE_CHANGED.
        val selectedItem = chapterBatchPayState.batchPayItems[chapterBatchPayState.selectedIndex]

        // 调用支付接口批量购买章节
        val response = ServiceProxyFactory.createService(NovelPayService::class.java)
            .buyNovelMultiChapter(
                bookInfo.getBookId(),
                chapterInfo.getCid(),
                selectedItem.chapter_count,
                selectedItem.cur_price
            )

        // The first matching branch wins; success needs both a success flag and a non-null result,
        // and every other response ends as PAY_FAILED.
        return when {
            response == null -> BelmeVelResult(
                chapterBatchPayState,
                BelmeVelResultStatus.PAY_FAILED,
                null
            )
            response.isSuccess() && response.result != null -> BelmeVelResult(
                chapterBatchPayState,
                BelmeVelResultStatus.PAY_SUCCESS,
                response.result
            )
            response.isInsufficientBalance() -> BelmeVelResult(
                chapterBatchPayState,
                BelmeVelResultStatus.NOT_ENOUGH_BALANCE,
                null
            )
            response.isPriceChanged() -> BelmeVelResult(
                chapterBatchPayState,
                BelmeVelResultStatus.CHAPTER_PRICE_CHANGED,
                null
            )
            response.isOffShelf() -> BelmeVelResult(
                chapterBatchPayState,
                BelmeVelResultStatus.BOOK_OFF_SHELF,
                null
            )
            else -> BelmeVelResult(
                chapterBatchPayState,
                BelmeVelResultStatus.PAY_FAILED,
                null
            )
        }
    }

    /**
     * 加载支付状态
     */
    fun loadPayState(): ChapterBatchPayState? {
        // Without book info, an empty book id is sent in the request.
        val bookInfo = this.readerProvider?.getReader()?.getBookInfo()
        // The third argument is a fixed string passed unchanged to the request.
        val chapterResponse =
            ServiceProxyFactory.createService(NovelPayService::class.java).requestNovelBuyChapterInfo(
                bookInfo?.getBookId() ?: "",
                this.chapterInfo?.getCid() ?: "",
                "qkWordsPayPage_wordsPayModule"
            )
        // A null response clears the cache, after which both prepare methods return null.
        this.chapterInfoData = chapterResponse?.data
        this.batchItems = chapterInfoData?.batch_infos
        // Uses the stored index and pay type, so a reload keeps the user's earlier choices.
        return this.createChapterBatchPayState(
            this.chapterInfo?.getChapterName() ?: "",
            this.chapterInfoData,
            this.batchIndex,
            this.payType
        )
    }

    /**
     * 按指定支付方式重新生成支付状态
     */
    fun preparePayState(payType: PayType): ChapterBatchPayState? {
        // The new pay type is stored only if the state can be built.
        return this.createChapterBatchPayState(
            this.chapterInfo?.getChapterName() ?: "",
            this.chapterInfoData,
            this.batchIndex,
            payType
        )
    }

    /**
     * 按指定批量档位重新生成支付状态
     */
    fun preparePayStateAt(batchIndex: Int): ChapterBatchPayState? {
        // The index is stored only if it passes the range check inside createChapterBatchPayState.
        return this.createChapterBatchPayState(
            this.chapterInfo?.getChapterName() ?: "",
            this.chapterInfoData,
            batchIndex,
            this.payType
        )
    }

}
