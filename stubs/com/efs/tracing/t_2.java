/*
 * Stand-in for the EFS tracing SDK's trace provider (a tracing and performance reporting service
 * that no public registry serves), under the shrinker name its callers use. It keeps one tracer
 * per name and version and hands every finished span to the reporter; this build's reporter is
 * the EfsReporter stand-in, which sends nothing off the device.
 * Methods, in the SDK's order: a = the provider, b = set the provider, c = a tracer builder.
 */
package com.efs.tracing;

import com.efs.sdk.base.EfsReporter;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class t_2 {

    private static volatile t_2 instance;

    final ConcurrentMap<String, p_2> tracers = new ConcurrentHashMap<>();
    final s_2 config;
    final EfsReporter reporter;

    public t_2(s_2 config, EfsReporter reporter) {
        this.config = config != null ? config : new s_2();
        this.reporter = reporter != null ? reporter : new EfsReporter(null);
    }

    /** The provider set with b; a default one is set on first use when none was. */
    public static t_2 a() {
        t_2 current = instance;
        if (current == null) {
            current = b(new t_2(null, null));
        }
        return current;
    }

    /** The first provider set wins; later ones are ignored. Returns the provider in force. */
    public static t_2 b(t_2 provider) {
        if (provider != null) {
            synchronized (t_2.class) {
                if (instance == null) {
                    instance = provider;
                }
            }
        }
        return instance;
    }

    public q_2 c(String tracerName) {
        return new q_2(this, tracerName, config);
    }
}
