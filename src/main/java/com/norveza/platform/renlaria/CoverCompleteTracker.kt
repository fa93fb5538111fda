/*
 * Sends one click event when the cover complete button is pressed: it builds a string map from the
 * open params and the chosen cover, then calls EventService.trackClick with the page id as both of
 * its first two arguments and inside the event name.
 */
package com.norveza.platform.renlaria

import app.service.api.EventService
import platform.SQMobilePlatform

/**
 * 封面"完成"按钮点击事件上报工具。
 *
 * 事件名:
 *  - <page>_cover_complete_button_clk
 *
 * 属性:
 *  - cover_type
 *  - template_name: 模版名称（为空时不上报）
 *  - index
 *  - rec_book_cnt:  bookNames 数量
 *  - rec_book_type: 全版权 / 其他
 */
object CoverCompleteTracker {

    /**
     * 上报封面完成按钮点击埋点；[params] 或其 page 为空时不上报。
     */
    fun trackCompleteClick(
        params: CommunityRenlaRiaApi.RenlaRiaOpenParams?,
        coverType: String,
        templateName: String?,
        index: Int
    ) {
        val p = params ?: return
        val pageId = p.page ?: return
        val properties = HashMap<String, String>()
        properties["cover_type"] = coverType
        if (!templateName.isNullOrEmpty()) {
            properties["template_name"] = templateName
        }
        properties["index"] = index.toString()

        val bookNames = p.bookNames
        // A null bookNames counts as 0, so rec_book_cnt is still sent, as "0".
        val recBookCnt = bookNames?.size ?: 0
        properties["rec_book_cnt"] = recBookCnt.toString()
        val books = p.books
        // Example: 3 names with 3 books gives 全版权; 3 names with 2 books, or no names at all, gives
        // 其他.
        val recBookType = if (recBookCnt != 0 && books != null && recBookCnt == books.size) {
            "全版权"
        } else {
            "其他"
        }
        properties["rec_book_type"] = recBookType

        SQMobilePlatform.get(EventService::class.java)
            .trackClick(pageId, pageId, "${pageId}_cover_complete_button_clk", properties)
    }
}
