/*
 * Stand-in for the UNet network SDK's network diagnostic (com.uc.base.net.unet.diag), which no
 * public registry serves. Without the native engine a run cannot take place: start() reports an
 * error to the delegate.
 */
package com.uc.base.net.unet.diag;

import com.uc.base.net.unet.impl.UnetEngine;

public class UNetDiagnostic {
    public UNetDiagnostic() {
    }

    /** The version of the diagnostic task protocol. */
    public String getProtocolVersion() {
        return "1.0";
    }

    public UNetDiagnosticHandler createHandler() {
        return new UNetDiagnosticHandler();
    }

    public static class UNetDiagnosticHandler {
        private boolean mDestroyed;

        public void start(UnetEngine.UNetDiagnosticHandlerDelegate delegate, String config) {
            if (delegate == null || mDestroyed) {
                return;
            }
            delegate.onError("diagnostic unavailable: no network engine");
        }

        public void destroy() {
            mDestroyed = true;
        }
    }
}
