// Stand-in for the device security component SDK (com.alibaba.wireless.security), which no public
// registry serves. Without it no security component is present: getInterface gives null, and signing
// fails with a SecException.
package com.alibaba.wireless.security.open.middletier.fc;

import java.util.HashMap;

/** Gets the flow-control actions (verification screens and their results) of a session. */
public interface IFCActionCallback {

    void onPreAction(long sessionId, boolean hasUI);

    void onAction(long sessionId, FCAction.FCMainAction mainAction, long subAction, HashMap<?, ?> actionInfo);
}
