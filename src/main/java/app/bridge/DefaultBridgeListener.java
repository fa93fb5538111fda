package app.bridge;

import app.model.BridgeListener;

/**
 * Declares no members, so all BridgeListener behaviour comes from the interface itself.
 */
public class DefaultBridgeListener implements BridgeListener {
}
