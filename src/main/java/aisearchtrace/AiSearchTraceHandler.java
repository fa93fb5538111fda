package aisearchtrace;

import com.efs.tracing.Tracer;
import com.alrivik.feature.trace.StartupTraceUtils;

/**
 * Gives the AI search trace its tracer. It is the same provider as galrario.TraceFactory (the
 * tracer of the name and scene from TraceHelper), under the name the AI search registers.
 */
public final class AiSearchTraceHandler implements StartupTraceUtils.TraceProvider {

    private final galrario.TraceFactory delegate = new galrario.TraceFactory();

    @Override
    public Tracer createTrace(String name, String scene) {
        return delegate.createTrace(name, scene);
    }
}
