// Stand-in for the live interaction SDK (framework.request): why a request to the interact service
// failed, as an error code.
package com.evvevel.interact.framework.request;

public class EvveVelErrorReason {

    private final int errorCode;

    public EvveVelErrorReason(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
