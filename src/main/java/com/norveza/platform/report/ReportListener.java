package com.norveza.platform.report;

/**
 * Report UI callback whose events all do nothing; subclasses override only those they need.
 */
public abstract class ReportListener implements ReportConfig.IRportUICallBack {

    @Override
    public void onShow() {
    }

    @Override
    public void onSubmit(ReportReasonData.Category category, String desc) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onReportResult(boolean isSuccess, String msg) {
    }

    @Override
    public void onCategoryChanged(ReportReasonData.Category category) {
    }
}
