/*
 * Holds the ReportView that ReportReasonAdapter reaches by cast to report the chosen category.
 */
package com.norveza.platform.report;

/**
 * 选择监听器代理
 */
public final class ReportViewSelectionListener
implements ReportReasonAdapter.CategorySelectionListener {
    public final ReportView view;

    public ReportViewSelectionListener(ReportView view){
        this.view = view;
    }
}
