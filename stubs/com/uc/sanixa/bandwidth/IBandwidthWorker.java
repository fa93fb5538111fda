/*
 * Stand-in for the bandwidth SDK (com.uc.sanixa.bandwidth), which no public registry serves.
 * The worker that runs the bandwidth strategy.
 */
package com.uc.sanixa.bandwidth;

public interface IBandwidthWorker {
    String getWorkerName();
}
