/*
 * Stand-in for the EFS tracing SDK's trace manager (a tracing service that no public registry
 * serves), under the name its callers use: a view of the SDK's TraceProvider that gives tracer
 * builders. The provider set with TraceProvider.init is used; when none was set, a default one
 * is set on first use.
 */
package com.efs.tracing;

public final class TraceManager {

    private static final TraceManager INSTANCE = new TraceManager();

    /** A tracer builder that can also name the operation (the component) it traces. */
    public static class Builder extends TracerBuilder {

        Builder(TraceProvider provider, String tracerName) {
            super(provider, tracerName, provider.config);
        }

        @SuppressWarnings("deprecation")
        public Builder setOperationName(String operationName) {
            setComponent(operationName);
            return this;
        }
    }

    private TraceManager() {
    }

    public static TraceManager getInstance() {
        return INSTANCE;
    }

    private static TraceProvider provider() {
        return t_2.a().provider;
    }

    public Builder newTraceBuilder(String tracerName) {
        return new Builder(provider(), tracerName);
    }

    /** Same as newTraceBuilder. */
    public Builder createBuilder(String tracerName) {
        return newTraceBuilder(tracerName);
    }

    /** Same as newTraceBuilder. */
    public Builder tracerBuilder(String tracerName) {
        return newTraceBuilder(tracerName);
    }

    /** Same as newTraceBuilder. */
    public Builder builder(String tracerName) {
        return newTraceBuilder(tracerName);
    }
}
