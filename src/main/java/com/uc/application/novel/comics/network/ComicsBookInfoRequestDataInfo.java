package com.uc.application.novel.comics.network;

/** One book asked for in a comics book info request: its source book id and its source. */
public class ComicsBookInfoRequestDataInfo {
    public String id;
    public String source;
}
