/*
 * Builds the parameter map for a click in the batch chapter purchase popup and sends it as a click
 * event through the event service from the service locator. Book and chapter fields come from the
 * pay state, price-level labels are built from item type and chapter count, and pay types become
 * codes. The map is logged before it is tracked.
 */
package pay.stat

import com.norveza.platform.framework.util.Logger
import com.uc.application.novel.netservice.model.NovelBatchItem
import com.uc.application.novel.readerbusiness.pay.beans.data.model.PayType
import belmevel.ChapterBatchPayState
import locator.ServiceLocator
import app.service.api.EventService

object PayStatHelper {
    fun statPayClick(
        model: ChapterBatchPayState,
        item: NovelBatchItem?,
        defaultPayType: PayType?,
        payType: PayType?,
        fromTag: String
    ) {
        // Nothing is reported without an item, since the default price level is built from it.
        if (item == null) return
        // A linked map keeps keys in insertion order, which shows in the logged string;
        // is_sdou_enough is 0 whenever amountDifference is non-empty.
        val args = linkedMapOf<String, String>(
            "book_id" to model.bookId,
            "chapter_id" to model.currentChapterId,
            "chapter_name" to model.currentChapterName,
            "is_sdou_enough" to if(model.amountDifference.isNotEmpty())"0" else "1"
        )
        // Type 1 gets the "next N chapters" label and every other type the "remaining N chapters"
        // label; e.g. type 1 with chapter_count 20 gives the first form with 20.
        args["default_price_level"] = when (item.type) {
            1 -> "后${item.chapter_count}章"
            else -> "剩余${item.chapter_count}章"
        }
        // The chosen level is read at selectedIndex, which must be in range; the cast throws if
        // that entry is not a NovelBatchItem.
        val priceLevelItem = model.batchPayItems[model.selectedIndex] as NovelBatchItem
        args["price_level"] = when (priceLevelItem.type) {
            1 -> "后${priceLevelItem.chapter_count}章"
            else -> "剩余${priceLevelItem.chapter_count}章"
        }
        args["is_direct_pay"] = if (model.isDirectBuy) "1" else "0"
        // Alipay maps to 1 and any other pay type to 4; a null type leaves the key out of the map.
        if (defaultPayType != null) {
            args["default_pay_mode"] = if (defaultPayType == PayType.ALIPAY) {
                "1"
            } else {
                "4"
            }
        }
        // The pay type actually chosen uses the same coding.
        if (payType != null) {
            args["pay_mode"] = if (payType == PayType.ALIPAY) {
                "1"
            } else {
                "4"
            }
        }
        args["from_tag"] = fromTag
        Logger.d("ChapterBatchPayStatHelper", "statPayClk: $args", false)
        ServiceLocator.get(EventService::class.java).trackClick(
            "page_buy_batch_popup",
            "page_buy_batch_popup",
            "page_buy_batch_popup_clk",
            args
        )
    }
}
