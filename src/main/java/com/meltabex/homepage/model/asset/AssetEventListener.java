package com.meltabex.homepage.model.asset;

/**
 * Marks the scan home's asset model as the receiver of asset events (its NotificationReceiver
 * side takes the asset notifications).
 */
public interface AssetEventListener {
}
