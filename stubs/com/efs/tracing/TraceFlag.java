/*
 * Stand-in for the EFS tracing SDK's trace flag (a tracing service that no public registry
 * serves): whether a trace was picked by sampling.
 */
package com.efs.tracing;

public enum TraceFlag {
    none,
    sampled
}
