package com.alrivik.feature.bookmarkhis.history.aitool.request;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * The answer of the AI tool history list: code (0 on success) and message, and the page of records
 * with the offset the next page starts from.
 */
@Keep
public class AiToolHistoryResponseBean {

    @JSONField(name = "code")
    private long code = -1;

    @JSONField(name = "msg")
    private String msg;

    @JSONField(name = "data")
    private Data data;

    public long getCode() {
        return code;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /** One page of history records. */
    @Keep
    public static class Data {
        @JSONField(name = "next_offset")
        private long nextOffset;

        @JSONField(name = "items")
        private List<HistoryItem> items;

        public long getNextOffset() {
            return nextOffset;
        }

        public void setNextOffset(long nextOffset) {
            this.nextOffset = nextOffset;
        }

        public List<HistoryItem> getItems() {
            return items;
        }

        public void setItems(List<HistoryItem> items) {
            this.items = items;
        }
    }

    /** One use of an AI tool: what was asked, when, where it opens, and which tool record it is. */
    @Keep
    public static class HistoryItem {
        @JSONField(name = "query")
        private String query;

        @JSONField(name = "gmt_create")
        private long gmtCreate;

        @JSONField(name = "redirect_url")
        private String redirectUrl;

        @JSONField(name = "biz_info")
        private BizInfo bizInfo;
        /** Checked in the list's edit mode; local only, never sent or cached. */
        private transient boolean selected;

        public String getQuery() {
            return query;
        }

        public void setQuery(String query) {
            this.query = query;
        }

        public long getGmtCreate() {
            return gmtCreate;
        }

        public void setGmtCreate(long gmtCreate) {
            this.gmtCreate = gmtCreate;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public void setRedirectUrl(String redirectUrl) {
            this.redirectUrl = redirectUrl;
        }

        public BizInfo getBizInfo() {
            return bizInfo;
        }

        public void setBizInfo(BizInfo bizInfo) {
            this.bizInfo = bizInfo;
        }

        @JSONField(serialize = false, deserialize = false)
        public boolean isSelected() {
            return selected;
        }

        @JSONField(serialize = false, deserialize = false)
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /** The tool (ai type) and the tool's own id of a history record. */
    @Keep
    public static class BizInfo {
        @JSONField(name = "biz_id")
        private String bizId;

        @JSONField(name = "ai_type")
        private String aiType;

        public String getBizId() {
            return bizId;
        }

        public void setBizId(String bizId) {
            this.bizId = bizId;
        }

        public String getAiType() {
            return aiType;
        }

        public void setAiType(String aiType) {
            this.aiType = aiType;
        }
    }
}
