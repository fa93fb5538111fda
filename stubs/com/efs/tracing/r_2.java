/*
 * Stand-in for the EFS tracing SDK's batch config (a tracing service that no public registry
 * serves), under the shrinker name its callers use: it is the SDK's BatchConfig. Fields, in the
 * SDK's order: a = enabled, b = interval in ms, c = largest batch; sync() hands them to the
 * BatchConfig fields the SDK reads.
 */
package com.efs.tracing;

public class r_2 extends BatchConfig {
    /** Batching on: finished spans are held and sent together. Off: each is sent when it ends. */
    public boolean a = true;
    /** A held batch is sent once this many milliseconds passed since the last send. */
    public int b = 5 * 60 * 1000;
    /** A held batch is sent as soon as it holds this many spans. */
    public int c = 20;

    r_2 sync() {
        enabled = a;
        intervalMs = b;
        maxBatchSize = c;
        return this;
    }
}
