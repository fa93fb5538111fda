package app.bridge;

import app.model.BridgeHook;

/**
 * Implements BridgeHook without declaring any members of its own.
 */
public class EmptyBridgeListener implements BridgeHook {
}
