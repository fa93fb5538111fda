package com.uc.application.novel.netservice.model;

import androidx.annotation.Keep;

import com.uc.application.novel.netcore.json.JSONField;

import java.util.List;

/** What can be bought after a chapter: the batch options and the ways to pay. */
@Keep
public class NovelBuyChapterInfo extends BaseResponse {
    @JSONField("data")
    public Data data;

    @Keep
    public static class Data {
        @JSONField("batch_infos")
        public List<NovelBatchItem> batch_infos;
        @JSONField("pay_types")
        public List<BookBeanProductResponse.PayTypeItem> pay_types;
    }
}
