/*
 * Carries every parameter a report dialog needs: identifiers for the reported item, the report
 * kind and scene, display texts, the user's description and an optional UI callback. ReportView
 * fills the description and reason fields just before a submit, and ReportSubmitter reads the same
 * object to build the request. Most setters return this so that a config can be built in one
 * chained expression. The nested enums supply the wire values that callers pass into the raw type,
 * item-subtype and scene fields.
 */
package com.norveza.platform.report;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * 举报弹窗在使用过程中需要的参数配置。
 */

@Keep
public class ReportConfig {

    /**
     * ReportView's input filter caps the description at this many characters, and the description
     * title shows the same number.
     */
    private int contentMaxLength = 500; // 支持的描述最大字数，不设置默认为500字
    private String bookId;
    private String chapterId;
    private String platform;
    private String userId;
    private String title; // 弹框标题
    private String reportDesc; // 填写的描述

    private String itemId;

    private String sourceId;

    private String reportExt;

    private String reportScene; // 举报场景

    /**
     * Stored as a raw int, so callers pass a Type code, for example BOOK gives 1. ReportSubmitter
     * always sends it as a string, so an unset config sends "0".
     */
    private int type; // 举报种类，见 ReportConfig.Type

    private String itemSubType; // 子类型，见 ItemSubType

    /**
     * ReportView sets this to the tag of the first selected reason, so a tag of 3 is sent as "3".
     */
    private String subTypes; // 选中的举报原因 tag

    private String reportBtnText; // 提交按钮文案

    private String originalContent;

    // 需要显示的资源名称
    private String resourceName;

    /**
     * May stay null; ReportView checks for null before calling onSubmit or onCategoryChanged.
     */
    private IRportUICallBack uiCallback;

    /**
     * 举报场景
     */
    @Keep
    public enum ReportScene {
        /**
         * Each constant wraps the string that callers pass to setReportScene, which is sent as the
         * reportScene parameter.
         */
        PAGE_COMMUNITY("page_community_post"),
        PAGE_DYNAMIC("page_dynamic_post"),
        POST_DETAIL_COMMENT("post_detail_comment"),
        PAGE_POST_BOOKLIST("page_post_booklist");

        private String type;

        ReportScene(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    // 被举报模块的相关类型
    @Keep
    public enum Type {
        /**
         * The numbers are the codes for the int type field and are not consecutive: BOOK_LIST is
         * 101 and ACTIVITY_BANNER is 8.
         */
        BOOK(1), // 书籍
        AD(4), // 广告
        COMMENT(5), // 评论
        TOPIC(6), //话题
        POST(7), // 帖子
        BOOK_LIST(101), // 书单
        ACTIVITY_BANNER(8); // 活动页banner
        private int type;

        Type(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    @Keep
    public enum ItemSubType {
        /**
         * Its "10" is a value for the string itemSubType field.
         */
        POST_COMMENT("10"); // 帖子 评论详情 评论
        private String type;

        ItemSubType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    public String getBookId() {
        return bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public int getContentMaxLength() {
        return contentMaxLength;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemSubType() {
        return itemSubType;
    }

    public String getOriginalContent() {
        return originalContent;
    }

    public String getPlatform() {
        return platform;
    }

    public String getReportBtnText() {
        return reportBtnText;
    }

    /**
     * Protected, so only same-package code such as ReportView and ReportSubmitter can read or
     * write the description.
     */
    protected String getReportDesc() {
        return reportDesc;
    }

    public String getReportExt() {
        return reportExt;
    }

    public String getReportScene() {
        return reportScene;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSubTypes() {
        return subTypes;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public IRportUICallBack getUiCallback() {
        return uiCallback;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Returns this so that the setters can be chained.
     */
    public ReportConfig setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    public ReportConfig setChapterId(String chapterId) {
        this.chapterId = chapterId;
        return this;
    }

    public ReportConfig setContentMaxLength(int contentMaxLength) {
        this.contentMaxLength = contentMaxLength;
        return this;
    }

    public ReportConfig setIRportUICallback(IRportUICallBack uiCallller) {
        this.uiCallback = uiCallller;
        return this;
    }

    public ReportConfig setItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    public ReportConfig setItemSubType(String itemSubType) {
        this.itemSubType = itemSubType;
        return this;
    }

    /**
     * Unlike most setters here, this returns void, so it has to be called as its own statement
     * rather than inside a chain.
     */
    public void setOriginalContent(String vipMoudleInerId) {
        this.originalContent = vipMoudleInerId;
    }

    public ReportConfig setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public ReportConfig setReportBtnText(String reportBtnText) {
        this.reportBtnText = reportBtnText;
        return this;
    }

    protected ReportConfig setReportDesc(String reportDesc) {
        this.reportDesc = reportDesc;
        return this;
    }

    public ReportConfig setReportExt(String reportExt) {
        this.reportExt = reportExt;
        return this;
    }

    public ReportConfig setReportScene(String reportScene) {
        this.reportScene = reportScene;
        return this;
    }

    public ReportConfig setResourceName(String resourceName) {
        this.resourceName = resourceName;
        return this;
    }

    public ReportConfig setSourceId(String sourceId) {
        this.sourceId = sourceId;
        return this;
    }

    public ReportConfig setSubTypes(String subTypes) {
        this.subTypes = subTypes;
        return this;
    }

    public ReportConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public ReportConfig setType(int type) {
        this.type = type;
        return this;
    }

    public ReportConfig setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints every field except uiCallback, under the label "ReportData".
        return "ReportData{" +
                " title = " + title +
                ", reportBtnText = " + reportBtnText +
                ", resourceName = " + resourceName +
                ", userId = " + userId +
                ", platform = " + platform +
                ", bookId = " + bookId +
                ", chapterId = " + chapterId +
                ", reportDesc = " + reportDesc +
                ", itemId = " + itemId +
                ", reportExt = " + reportExt +
                ", sourceId = " + sourceId +
                ", type = " + type +
                ", subTypes = " + subTypes +
                ", contentMaxLength = " + contentMaxLength +
                ", originalContent = " + originalContent +
                ", itemSubType = " + itemSubType +
                ", reportScene='" + reportScene +
                " }";
    }

    /**
     * Hooks for the hosting UI. ReportView calls onCategoryChanged when a reason is chosen, and
     * calls onSubmit with that reason and the typed text just before the request is sent.
     */
    public interface IRportUICallBack {
        void onShow();

        void onSubmit(ReportReasonData.Category category, String desc);

        void onCancel();

        void onReportResult(boolean isSuccess, String msg);

        void onCategoryChanged(ReportReasonData.Category category);
    }
}
