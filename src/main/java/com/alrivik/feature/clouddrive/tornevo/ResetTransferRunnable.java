package com.alrivik.feature.clouddrive.tornevo;

/**
 * Runs the pending processing of {@link MutualPCMessageManager}.
 */
public final class ResetTransferRunnable implements Runnable {

    /**
     * Only delegates; all the work is in processPending.
     */
    @Override
    public final void run() {
        MutualPCMessageManager.processPending();
    }
}
