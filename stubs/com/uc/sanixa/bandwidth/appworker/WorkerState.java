/*
 * Stand-in for the bandwidth SDK (com.uc.sanixa.bandwidth), which no public registry serves.
 * The state of a strategy worker.
 */
package com.uc.sanixa.bandwidth.appworker;

public enum WorkerState {
    INIT,
    CREATING,
    SUCCESS,
    FAIL
}
