/*
 * Records one bind attempt as a tracing span. start builds the span from the module, scene and
 * optional parent span in BookStatParams. finish tags the span with the BindResult and the extras
 * gathered in BookStatParams, sets its status and sends the same outcome to BindReport. The span
 * field is the only state kept between the two calls, so finish does nothing unless start ran
 * first.
 */
package com.alrivik.feature.study.main.certificate.taobaoprint.binder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.efs.tracing.SpanStatus;
import com.efs.tracing.k_2;
import com.efs.tracing.l_2;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.main.certificate.taobaoprint.BindReport;
import com.alrivik.feature.study.main.certificate.taobaoprint.BookStatParams;

import camera.trace.TraceSpanFactory;

import java.util.Map;

public class BindTrace {
    @NonNull
    private final BookStatParams bindData;

    private k_2 span;

    public BindTrace(@NonNull BookStatParams bindData) {
        this.bindData = bindData;
    }

    /**
     * Used when no BookStatParams is given; each instance gets a fresh "trace_" id from
     * PaperNodeTask.
     */
    public BindTrace() {
        this.bindData = new BookStatParams("taobao_bind", "trace_" + PaperNodeTask.generateTaskId());
    }

    public void start() {
        l_2 builder = TraceSpanFactory.createSpanBuilder("bind", bindData.module, bindData.scene);
        // The value is 20 minutes in milliseconds: 20 * 60 * 1000 = 1,200,000.
        builder.i(20 * 60 * 1000L);
        builder.g("bind_" + PaperNodeTask.generateTaskId());
        k_2 parent = bindData.parentSpan;
        if (parent != null) {
            builder.d(parent);
        }
        span = builder.k();
    }

    public void finish(@Nullable TaoBaoBinder.BindResult result) {
        // Returns quietly when start was never called or finish already ran, since span is cleared
        // at the end; only the first result after a start is recorded.
        if (span == null) {
            return;
        }
        BookStatParams bindData = this.bindData;
        boolean success = false;
        if (result != null) {
            span.i("dim_0", result.getCode());
            span.i("dim_1", result.getMessage());
            Map<String, String> extras = result.extras;
            span.i("dim_2", extras.get("entry"));
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                span.i(entry.getKey(), entry.getValue());
            }
            // The bindData extras are applied after the result's own and hold the step markers
            // TaoBaoBinder wrote during the attempt, such as bind_state or force_trust_login.
            for (Map.Entry<String, String> entry : bindData.extras.entrySet()) {
                span.i(entry.getKey(), entry.getValue());
            }
            success = result.isSuccess();
            span.l(success ? SpanStatus.SpanStatusCode.ok : SpanStatus.SpanStatusCode.error, result.getMessage());
            BindReport.report(success, String.valueOf(result.getCode()), result.getMessage(), bindData);
        } else {
            span.i("dim_0", "-9999");
            span.l(SpanStatus.SpanStatusCode.error, "unknown");
            BindReport.report(false, "-9999", "unknown", bindData);
        }
        span.b();
        span = null;
    }
}
