/*
 * A Runnable that casts its ControllerHandle to Stoppable and calls stop; the cast throws if the
 * handle is not Stoppable.
 */
package com.alrivik.feature.study.edit;

import controller.ControllerHandle;
import dispatch.Stoppable;

public final class ControllerStopRunnable implements Runnable {
    public final ControllerHandle target;

    public ControllerStopRunnable(ControllerHandle target) {
        this.target = target;
    }

    @Override
    public final void run() {
        ((Stoppable) this.target).stop();
    }
}
