package com.bravadex.android.readsdk.bean;

/**
 * A rule for inserting extra pages (ads, recommendations, ...) into a chapter's pages.
 * The insert type (also set as the insert position) says where the page goes:
 * 1 = every pageGap content pages (offset carries the remainder across chapters),
 * 2 = at the chapter start, 3 = at the chapter end, 4 = at the start of the chapter.
 * Rules are identified by their key; a stored rule with the same key is replaced.
 */
public class InsertPageRule {

    private String key;
    private String ruleKey;
    private String sessionId;
    private int insertType;
    private int insertCount;
    private int pageGap;
    private int offset;
    private int pageType;
    private int startIndex;
    private int interval;
    private boolean adEnabled;
    private Object pageData;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /** The key stamped on each inserted page; falls back to the rule key when not set. */
    public String getRuleKey() {
        return ruleKey != null ? ruleKey : key;
    }

    public void setRuleKey(String ruleKey) {
        this.ruleKey = ruleKey;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getInsertType() {
        return insertType;
    }

    public void setInsertType(int insertType) {
        this.insertType = insertType;
    }

    /** Same value as the insert type: where in the chapter the page goes. */
    public int getInsertPosition() {
        return insertType;
    }

    public void setInsertPosition(int insertPosition) {
        this.insertType = insertPosition;
    }

    public int getInsertCount() {
        return insertCount;
    }

    public void setInsertCount(int insertCount) {
        this.insertCount = insertCount;
    }

    public int getPageGap() {
        return pageGap;
    }

    public void setPageGap(int pageGap) {
        this.pageGap = pageGap;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public boolean isAdEnabled() {
        return adEnabled;
    }

    public void setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    public Object getPageData() {
        return pageData;
    }

    public void setPageData(Object pageData) {
        this.pageData = pageData;
    }

    @Override
    public String toString() {
        return "InsertPageRule{key=" + key + ", insertType=" + insertType + ", pageGap=" + pageGap
                + ", offset=" + offset + ", pageType=" + pageType + '}';
    }
}
