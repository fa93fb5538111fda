package com.bravadex.android.readsdk.bean;

/**
 * One piece of a chapter's text (a text position with a length): an id, where it starts in the chapter (char offset) and how many
 * chars it spans. Pages and sentences are both such pieces.
 */
public class PageInfo extends TextPosition {

    private int id;
    private int length;
    /** The page type: 0 for a text page; inserted pages carry their rule's page type. */
    public int type;
    /** The block position an inserted page orders by. */
    public int position;
    /** The index of this page in the chapter, inserted pages counted. */
    private int pageIndex;
    /** The index of the text page this page shows, or follows when it is an inserted page. */
    private int contentIndex;
    /** The content an inserted page shows, as its rule gives it. */
    private Object pageData;
    /** The key of the insert rule that placed this page. */
    private String ruleKey;

    public PageInfo() {
    }

    public PageInfo(int id, int offset, int length) {
        super(offset);
        this.id = id;
        this.length = length;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getContentIndex() {
        return contentIndex;
    }

    public void setContentIndex(int contentIndex) {
        this.contentIndex = contentIndex;
    }

    public Object getPageData() {
        return pageData;
    }

    public void setPageData(Object pageData) {
        this.pageData = pageData;
    }

    public String getRuleKey() {
        return ruleKey;
    }

    public void setRuleKey(String ruleKey) {
        this.ruleKey = ruleKey;
    }

    /** The char offset just past this piece. */
    public int getEnd() {
        return getOffset() + length;
    }

    /** True when the char offset falls inside this piece. */
    public boolean contains(int charOffset) {
        return charOffset >= getOffset() && charOffset < getOffset() + length;
    }
}
