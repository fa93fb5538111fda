/*
 * Stand-in for the EFS tracing SDK's trace flag (a tracing service that no public registry
 * serves): none for a trace that was picked by sampling and is reported; sampled for one that
 * sampling left out.
 */
package com.efs.tracing;

public enum TraceFlag {
    none,
    sampled
}
