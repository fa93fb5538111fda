package com.uc.application.pelvedor.bridge;

/** A native class a worker's script reaches under a bridge name. */
public interface BridgeHandler {
}
