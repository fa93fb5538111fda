package app.agent

import com.alrivik.chat.config.BizType

/**
 * 非小说子场景 biz 判定
 *
 * 除小说（ai_novel）之外的所有 biz 都算作非小说子场景。
 */
object NonNovelBizQuirk : ChatQuirk {
    /**
     * This is an exact, case-sensitive match; every other bizId, including an empty one, counts as
     * non-novel.
     */
    fun isNonNovelBiz(biz: BizType): Boolean =
        biz.bizId != "ai_novel"
}
