package com.uc.application.novel.comics.network;

import java.util.List;

/** The answer of the comics book info request: status 0 on success and the books in data.list. */
public class ComicsBookInfoResponse {
    public int status;
    public Data data;

    public static class Data {
        public List<ComicsBookInfo> list;
    }

    /** A comic's current info as the server knows it. */
    public static class ComicsBookInfo {
        public String id;
        public String source;
        public String sourceId;
        public String author;
        public String title;
        public String readChapterName;
        public String readChapterNum;
        public String url;
        public String image;
        public String totalChapterNum;
        public String updateTime;
    }
}
