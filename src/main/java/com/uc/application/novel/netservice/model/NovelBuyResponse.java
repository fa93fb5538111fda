/*
 * Models the reply to a novel purchase. Checks on the inherited code sort out the failure cases,
 * and the data object carries the ticket, the remaining balance, batch details, the purchased ids
 * in two forms and the full price.
 */
package com.uc.application.novel.netservice.model;

import androidx.annotation.Keep;

import com.uc.application.novel.netcore.json.JSONField;

import java.util.List;

@Keep
public class NovelBuyResponse extends BaseResponse {

    /**
     * Each check compares the inherited getCode with one fixed value. Any other code makes all
     * three return false, so a false here does not mean the purchase succeeded.
     */
    public boolean isInsufficientBalance() {
        return getCode() == 200001;//逗币不足
    }

    public boolean isPriceChanged() {
        return getCode() == 200002; //价格变了
    }

    public boolean isOffShelf() {
        return getCode() == 403002;//已下架
    }

    /**
     * Null when the reply had no data object, so read it only after checking for null.
     */
    @JSONField("data")
    public NovelBuyResult result;

    @Keep
    public static class BookResult {
        @JSONField("cur_price")
        private float cur_price;
        @JSONField("discount")
        private float discount;
        @JSONField("org_price")
        private float org_price;
    }

    @Keep
    public static class NovelBuyResult {

        @JSONField("ticket")
        public NovelTicket ticket;


        @JSONField("dou_balance")
        public float dou_balance;


        @JSONField("already_buy")
        public int already_buy;

        @JSONField("batch_infos")
        public List<NovelBatchItem> batch_infos;

        @JSONField("buy_cids")
        public List<String> buy_cids;

        @JSONField("buy_source_cids")
        public List<String> buy_source_cids;

        @JSONField("full_price")
        public BookResult full_price;

    }

}
