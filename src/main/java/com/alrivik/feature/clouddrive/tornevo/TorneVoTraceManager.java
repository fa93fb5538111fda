package com.alrivik.feature.clouddrive.tornevo;

import com.efs.tracing.SpanBuilder;
import com.efs.tracing.Tracer;
import com.uc.framework.fileupdown.upload.FileUploadRecord;

/**
 * The tracing of file uploads to another device, as the upload service sees it: the end of an
 * upload goes as a span into the send trace of the record's group in {@link TorneVoTracer}.
 */
public class TorneVoTraceManager {
    private static final TorneVoTraceManager INSTANCE = new TorneVoTraceManager();

    /** The end of one upload: when it ended and its outcome. */
    public static class TorneVoSpanConfig extends TorneVoTracer.TraceSpan {
        public long endTime;

        public TorneVoSpanConfig(SpanBuilder builder) {
            super(builder);
        }
    }

    public static TorneVoTraceManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return TorneVoTracer.getInstance().isTraceEnabled();
    }

    public Tracer getTracer() {
        return TorneVoTracer.getInstance().getTracer();
    }

    /** Adds the upload's end to the send trace of the record's group. */
    public void endSpan(FileUploadRecord record, TorneVoSpanConfig config) {
        if (record == null || config == null) {
            return;
        }
        if (config.startTime == 0) {
            // A span of the send trace is closed at its recorded time.
            config.startTime = config.endTime;
        }
        TorneVoTracer.getInstance().addSendCallback(record, config);
    }

    /** Ends the send trace of the group. */
    public void endGroup(String groupId) {
        TorneVoTracer.getInstance().endSendTrace(groupId);
    }
}
