/*
 * Stand-in for the EFS tracing SDK's trace provider (a tracing and performance reporting service
 * that no public registry serves), under the shrinker name its callers use: a view of the SDK's
 * TraceProvider. The provider set with TraceProvider.init is used; when none was set, a default
 * one (TraceProviderBuilder) is set on first use.
 * Methods, in the SDK's order: a = the provider, b = set the provider, c = a tracer builder.
 */
package com.efs.tracing;

public class t_2 {

    private static volatile t_2 instance;

    final TraceProvider provider;

    public t_2(TraceProvider provider) {
        this.provider = provider;
    }

    public static t_2 a() {
        TraceProvider current = TraceProvider.getInstance();
        if (current == null) {
            current = TraceProvider.init(new TraceProviderBuilder().build());
        }
        t_2 view = instance;
        if (view == null || view.provider != current) {
            synchronized (t_2.class) {
                view = instance;
                if (view == null || view.provider != current) {
                    view = new t_2(current);
                    instance = view;
                }
            }
        }
        return view;
    }

    /** The first provider set wins; later ones are ignored. Returns the provider in force. */
    public static t_2 b(t_2 provider) {
        if (provider != null && provider.provider != null) {
            TraceProvider.init(provider.provider);
        }
        return a();
    }

    public q_2 c(String tracerName) {
        return new q_2(provider, tracerName);
    }
}
