/*
 * Carries what a custom reader page shows: the draw type, a title, an optional prompt and an
 * optional button list. AbstractPageInfoBuilder fills it, and views read it through the getters.
 */
package com.norveza.novel.platform.reader.page;

import com.norveza.android.reader.page.PageDrawTypeEnum;

import java.util.List;

/**
 * 阅读页自定义绘制的基础信息
 */
public class PageShowInfo {

    /**
     * Starts as "" so a page built without chapter data still has a title, though setTitle accepts
     * null.
     */
    private String title = "";

    /**
     * Stays null unless a retry or off-shelf button was added, so callers must handle null rather
     * than an empty list.
     */
    private List<PageBtnInfo> btnList;

    /**
     * Set first by the builders; left null when the page type could not be resolved.
     */
    private PageDrawTypeEnum drawType;

    /**
     * Null unless the page type called for a prompt.
     */
    private PromptInfo promptInfo;

    /**
     * 自定义页的标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 展示的按钮
     */
    public List<PageBtnInfo> getBtnList() {
        return btnList;
    }

    /**
     * 展示的提示信息
     */
    public PromptInfo getPromptInfo() {
        return promptInfo;
    }

    public void setBtnList(List<PageBtnInfo> btnList) {
        this.btnList = btnList;
    }

    public void setDrawType(PageDrawTypeEnum drawType) {
        this.drawType = drawType;
    }

    public void setPromptInfo(PromptInfo promptInfo) {
        this.promptInfo = promptInfo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "ReaderPageShowInfo{" +
                "pageDrawType=" + drawType +
                ", title='" + title + '\'' +
                ", pageBtnInfoList=" + btnList +
                ", price='" + null + '\'' +
                ", balance='" + null + '\'' +
                ", douTicketBalance='" + null + '\'' +
                ", chapterCouponBalance='" + null + '\'' +
                ", showReadHead=" + false +
                ", showPriceAndBalance=" + false +
                ", showCountDownView=" + false +
                ", readerPromptInfo=" + promptInfo +
                ", isWillShowBatchBuyButton=" + false +
                ", couldUseChapterCoupon=" + false +
                ", isWillShowVipButton=" + false +
                '}';
    }
}
