/*
 * Holds the service, exit reason and numeric code of a projection exit, and replays them to a
 * StatusListener through onProjExit. ProjectionEventListener.onProjExit builds it before it
 * updates any statistics.
 */
package com.uc.mirror;

import function.SingleArgFunction;

    public final class ExitCallback implements SingleArgFunction {
        public final AbstractProjectionService service;
        public final ProjectionExitReason reason;
        public final int code;

        public ExitCallback(AbstractProjectionService service, ProjectionExitReason reason, int code) {
            this.service = service;
            this.reason = reason;
            this.code = code;
        }

        @Override
        public final Object invoke(Object listener) {
            ((ProjManager.StatusListener) listener)
                    .onProjExit(this.service, this.reason, this.code);
            return null;
        }
    }
