// Stand-in for the device security component SDK (com.alibaba.wireless.security), which no public
// registry serves. Without it no security component is present: getInterface gives null, and signing
// fails with a SecException.
package com.alibaba.wireless.security.open.middletier.fc;

/** The kinds of flow-control action the component may ask the app for. */
public final class FCAction {

    private FCAction() {
    }

    public enum FCMainAction {
        SUCCESS, CANCEL, FAIL, TIMEOUT, RETRY
    }
}
