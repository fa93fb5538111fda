package com.uc.application.novel.netservice.model;

import com.uc.application.novel.netcore.json.JSONField;

import java.util.List;

/**
 * 定义 - 小说 - 书籍基础信息列表查询
 */
public class CopyrightBookInfoResponse {
    @JSONField("data")
    public CopyrightBookInfoResult data;

    public static class CopyrightBookInfoResult {
        @JSONField("books")
        public List<CopyrightBookInfo> bookList;
    }

    /**
     * Returns null, not an empty list, when the "data" object is absent.
     */
    public List<CopyrightBookInfo> getBookList() {
        return data == null ? null : data.bookList;
    }

}
