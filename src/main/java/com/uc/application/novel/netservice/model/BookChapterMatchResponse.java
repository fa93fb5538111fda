/*
 * Models the JSON reply to a chapter match lookup, where a data object holds the matched chapter
 * and the book's last chapter.
 */
package com.uc.application.novel.netservice.model;

import com.uc.application.novel.netcore.json.JSONField;

/**
 * 定义 - 书籍章节信息列表查询
 */
public class BookChapterMatchResponse {
    @JSONField("data")
    public BookChapterMatch data;

    public static class BookChapterMatch {
        @JSONField("chapter")
        public CopyrightChapterInfo chapterInfo;
        @JSONField("last_chapter")
        public CopyrightChapterInfo lastChapterInfo;
    }

    /**
     * Both getters reach through data and return null when the reply had no data object, so
     * callers must null-check the result either way.
     */
    public CopyrightChapterInfo getChapterInfo() {
        return data == null ? null : data.chapterInfo;
    }

    public CopyrightChapterInfo getLastChapterInfo() {
        return data == null ? null : data.lastChapterInfo;
    }
}
