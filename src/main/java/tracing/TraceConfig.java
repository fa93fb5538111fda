package tracing;

import com.efs.tracing.TraceProvider;

/** Whether tracing is on in this process: the trace provider has been installed (TraceInitializer). */
public final class TraceConfig {

    private TraceConfig() {
    }

    public static boolean isTraceEnabled() {
        return TraceProvider.getInstance() != null;
    }
}
