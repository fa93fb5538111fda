package com.norveza.novel.platform.reader.business.paragraph.bean

/** The paragraph infos of one chapter, as loaded with the chapter's extra info. */
class ParagraphInfoData {
    var paragraphList: List<ParagraphInfo>? = null
}
