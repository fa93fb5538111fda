/*
 * Action2 keyed by the reason resource name and typed to yield ReportReasonData.
 */
package com.norveza.platform.report;

import app.operation.Action2;

/**
 * 举报原因请求
 */
class ReportReasonRequest extends Action2<ReportReasonData> {
    public ReportReasonRequest(String reasonKey) {
        super(reasonKey);
    }
}
