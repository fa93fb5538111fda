/*
 * Holds the batch chapter pay dialog's state in an immutable data class, so a change such as a new
 * selection needs a copy. Each computed property reads its backing field on every access, so both
 * names always agree. toPayParams reads the selected batch item and its direct-pay products to
 * build a DalraRaPayState: price, scene, products and amount come from that item, and the
 * remaining values are passed straight from this state.
 */
package belmevel

import app.novel.pay.DalraRaPayState
import com.uc.application.novel.netservice.model.NovelBatchItem
import com.uc.application.novel.readerbusiness.pay.beans.data.model.PayType
import ui.spans.DigitTextUtils
import java.math.BigDecimal

/**
 * 章节批量支付弹窗的状态：书籍与当前章节、书币与月票余额、所选批量档位和支付方式。
 */
data class ChapterBatchPayState(
    /** 书籍ID */
    val bookId: String,
    /** 当前章节ID */
    val currentChapterId: String,
    /** 当前章节名 */
    val currentChapterName: String,
    /** 书币余额（已格式化） */
    val douBalance: String,
    /** 月票余额（已格式化） */
    val ticketBalance: String,
    /** 是否会员 */
    val isUserVip: Boolean,
    /** 是否书币直接支付（开关打开且余额不足时为 true） */
    val isDousDirectPay: Boolean,
    /** 是否打开了批量直接支付 */
    val isBatchPayEnabled: Boolean,
    /** 所需书币与余额的差额，余额足够时为空 */
    val amountDifference: String,
    /** 批量档位 */
    val batchPayItems: List<NovelBatchItem>,
    /** 所选档位下标 */
    val selectedIndex: Int,
    /** 支付方式 */
    val payType: PayType,
    /** 是否安装了微信 */
    val isWechatInstalled: Boolean,
) {
    /** 书币余额，同 [douBalance] */
    val balance: String get() = douBalance

    /**
     * Reads the same value as isUserVip.
     */
    val isVipUser: Boolean get() = isUserVip

    /** 是否走直接支付，同 [isDousDirectPay] */
    val isDirectBuy: Boolean get() = isDousDirectPay

    /** 是否支持直接支付，同 [isBatchPayEnabled] */
    val isDirectBuyEnable: Boolean get() = isBatchPayEnabled

    /** 当前支付方式，同 [payType] */
    val currPayType: PayType get() = payType
}

/**
 * 所选档位用书豆直接支付时的支付参数：支付该档位 direct_pay_info 的第一个书豆包（与弹窗展示的价格一致），
 * 金额以分计；没有书豆包时列表为空、金额为 0。
 */
fun ChapterBatchPayState.toPayParams(): DalraRaPayState {
    // getOrNull returns null when selectedIndex is negative or past the end. Without an item,
    // targetPrice and scene are empty, products is empty and payAmount is 0.
    val item = batchPayItems.getOrNull(selectedIndex)
    val directPayInfo = item?.direct_pay_info
    val products = directPayInfo?.products?.filterNotNull().orEmpty()
    // 与 DalraRaPayHelper 一样经十进制字符串换算，9.9 得 990
    val payAmount = products.firstOrNull()?.let {
        // toInt drops anything below a cent, so a price of 9.999 gives 999.9 and then 999.
        BigDecimal(it.price.toString()).multiply(BigDecimal(100)).toInt()
    } ?: 0
    // selectedIndex is 0 so that the preselected product is products.first(), the same product
    // whose price produced payAmount.
    return DalraRaPayState(
        bookId = bookId,
        targetChapterId = currentChapterId,
        targetChapterName = currentChapterName,
        targetPrice = item?.let { DigitTextUtils.formatTrimmedFloat(it.cur_price, 1) } ?: "",
        balance = douBalance,
        ticketBalance = ticketBalance,
        amountDifference = amountDifference,
        isInstalledWechat = isWechatInstalled,
        scene = directPayInfo?.scene.orEmpty(),
        payAmount = payAmount,
        dalraRaItems = products,
        selectedIndex = 0,
        currPayType = payType
    )
}
