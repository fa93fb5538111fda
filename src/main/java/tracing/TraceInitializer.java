package tracing;

import com.efs.tracing.TraceProvider;
import com.efs.tracing.TraceProviderBuilder;

/**
 * Installs the process's trace provider, from which the features build their tracers
 * ({@code TraceProvider.getInstance()} is null until this has run). Later calls change nothing.
 */
public final class TraceInitializer {

    private TraceInitializer() {
    }

    public static synchronized void init() {
        if (TraceProvider.getInstance() == null) {
            TraceProvider.init(new TraceProviderBuilder().build());
        }
    }
}
