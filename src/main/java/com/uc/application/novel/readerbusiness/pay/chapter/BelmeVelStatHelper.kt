/*
 * Builds the parameter map for a click on a chapter pay button from the BelmeVelState, logs it,
 * and sends it as a page_read click event through EventService.
 */
package com.uc.application.novel.readerbusiness.pay.chapter

import novel.pay.state.BelmeVelState
import com.norveza.platform.framework.util.Logger
import app.service.api.EventService
import platformservice.PlatformServiceLocator

object BelmeVelStatHelper {

    /**
     * value is the number sent as the button_type parameter.
     */
    enum class ButtonType(val value: Int) {
        BUY_CURRENT_CHAPTER(1),
        BUY_WHOLE_BOOK(2),
        BATCH_BUY(3),
        BUY_VIP_BUTTON(4),
        BUY_VIP_TEXT(5)
    }

    fun reportButtonClick(state: BelmeVelState, button: ButtonType) {
        val param = mutableMapOf<String, String>()
        param["book_id"] = state.bookId
        param["chapter_id"] = state.currentChapterId
        param["chapter_name"] = state.currentChapterName
        // Only the VipFreeReadBelmeVelState subtype is reported as a VIP book.
        param["is_vip_book"] = if (state is BelmeVelState.VipFreeReadBelmeVelState) "1" else "0"
        // Whole-book pay is reported as 1 and every other pay mode as 3.
        param["book_pay_type"] = if (state.isWholeBookPay) "1" else "3"
        param["sdou_num"] = state.balance
        param["is_auto_buy"] = if (state.autoBuyNextChapter) "1" else "0"
        param["button_type"] = button.value.toString()
        Logger.d("BelmeVelStatHelper", "statBelmeVelButtonClk: $param", false)
        PlatformServiceLocator.getService(EventService::class.java).trackClick(
            "page_read",
            "page_read",
            "page_read_charge_button_click",
            param
        )
    }
}
