package com.norveza.novel.platform.reader.business.chapter

import androidx.annotation.Keep
import com.norveza.novel.platform.reader.business.paragraph.bean.ParagraphInfo

/**
 * 章节附加信息
 */
@Keep
class ChapterExtraInfo {

    // 段落批注信息
    var paragraphList: List<ParagraphInfo>? = null
}
