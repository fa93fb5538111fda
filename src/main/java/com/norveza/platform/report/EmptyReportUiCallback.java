/*
 * Report UI callback whose five hooks all do nothing, for use wherever a
 * ReportConfig.IRportUICallBack is required but no reaction to show, cancel, submit, result or
 * category change is wanted.
 */
package com.norveza.platform.report;

/**
 * 空的举报界面回调实现
 */
public class EmptyReportUiCallback implements ReportConfig.IRportUICallBack {
    @Override
    public void onShow() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onSubmit(ReportReasonData.Category reason, String content) {

    }

    @Override
    public void onReportResult(boolean success, String message) {

    }

    @Override
    public void onCategoryChanged(ReportReasonData.Category category) {

    }

}
