/*
 * Holds one book's basic record as parsed from JSON: ids, name, cover, optional tips and a nested
 * last chapter. fromJson builds the record from a raw string, and getLastChapterName reads the
 * name through the private chapter field.
 */
package com.uc.application.novel.netservice.model;

import android.text.TextUtils;

import com.uc.application.novel.netcore.json.JSONField;

import app.json.JsonUtils;

public class CopyrightBookInfo {
    @JSONField("book_name")
    public String bookName;
    @JSONField("book_id")
    public String bookId;
    @JSONField("source_book_id")
    public String norvezaBookId;
    @JSONField("local_id")
    public String localId;
    @JSONField("cover_url")
    public String coverUrl;
    // 带提醒信息时展示
    @JSONField("tips")
    public String tips;

    @JSONField("last_chapter")
    private CopyrightChapterInfo lastChapterInfo;

    public String getLastChapterName() {
        return lastChapterInfo == null ? null : lastChapterInfo.chapterName;
    }

    /**
     * Returns null for null or empty input and for any parse exception, so a null result does not
     * tell the caller which case happened.
     */
    public static CopyrightBookInfo fromJson(final String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        try {
            return (CopyrightBookInfo) JsonUtils.parse(response, CopyrightBookInfo.class);
        } catch (Exception e) {
            return null;
        }
    }
}
