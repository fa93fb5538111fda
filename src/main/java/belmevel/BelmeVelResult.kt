package belmevel

import com.uc.application.novel.netservice.model.NovelBuyResponse
import com.uc.application.novel.readerbusiness.pay.chapter.data.model.BelmeVelResultStatus

/**
 * 章节批量购买的结果：购买时的批量支付状态、结果状态，以及购买成功时服务端返回的购买结果（其余为 null）。
 */
class BelmeVelResult(
    val state: ChapterBatchPayState,
    val status: BelmeVelResultStatus,
    val buyResult: NovelBuyResponse.NovelBuyResult?
)
