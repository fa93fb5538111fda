package com.alrivik.feature.clouddrive.tornevo;

import com.efs.tracing.SpanBuilder;
import com.efs.tracing.Tracer;
import com.uc.framework.fileupdown.upload.FileUploadRecord;

/**
 * The tracing of files sent to another device, as the upload callbacks see it: the spans go into
 * the send trace of the record's group in {@link TorneVoTracer}.
 */
public class TorneVoTrace {
    private static final TorneVoTrace INSTANCE = new TorneVoTrace();

    /** One step of a send: its start time, outcome and the outcome's description. */
    public static class SpanData extends TorneVoTracer.TraceSpan {
        public String statusDescription;

        public SpanData(SpanBuilder builder) {
            super(builder);
        }
    }

    public static TorneVoTrace getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return TorneVoTracer.getInstance().isTraceEnabled();
    }

    public Tracer getTracer() {
        return TorneVoTracer.getInstance().getTracer();
    }

    /** Adds the step to the send trace of the record's group. */
    public void addSpan(FileUploadRecord record, SpanData span) {
        if (record == null || span == null) {
            return;
        }
        if (span.statusMessage == null) {
            span.statusMessage = span.statusDescription;
        }
        TorneVoTracer.getInstance().addSendCallback(record, span);
    }

    /** Ends the send trace of the group. */
    public void finishTrace(String groupId) {
        TorneVoTracer.getInstance().endSendTrace(groupId);
    }
}
