package com.alrivik.feature.clouddrive.tornevo;

import com.alrivik.feature.clouddrive.tornevo.model.MutualPCMessageModel;
import com.efs.tracing.SpanBuilder;
import com.efs.tracing.Tracer;

import java.util.List;

/**
 * The tracing of messages received from another device when they are stored: the insert step
 * goes into the receive trace of the messages' group in {@link TorneVoTracer}.
 */
public class TorneVoRecorder {
    private static final TorneVoRecorder INSTANCE = new TorneVoRecorder();

    /** The insert step of received messages. */
    public static class InsertTrace extends TorneVoTracer.TraceSpan {
        public InsertTrace(SpanBuilder builder) {
            super(builder);
            this.startTime = System.currentTimeMillis();
        }
    }

    public static TorneVoRecorder getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return TorneVoTracer.getInstance().isTraceEnabled();
    }

    public Tracer getTracer() {
        return TorneVoTracer.getInstance().getTracer();
    }

    /** Adds the insert of the messages to the receive trace of their group. */
    public void insertRecords(List<MutualPCMessageModel> messages, InsertTrace trace) {
        if (messages == null || messages.isEmpty() || trace == null) {
            return;
        }
        TorneVoTracer.getInstance().addReceiveCallback(messages, trace);
    }
}
