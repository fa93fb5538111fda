/*
 * A typed request action yielding ReportReasonData, whose single string goes to Action2;
 * PostBlockView builds one with a fixed key.
 */
package com.norveza.platform.community.quark.post.post.block;

import app.operation.Action2;

import com.norveza.platform.report.ReportReasonData;

final class ReportReasonRequest extends Action2<ReportReasonData> {
    public ReportReasonRequest(String params) {
        super(params);
    }
}
