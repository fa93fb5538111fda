/*
 * Holds the process-wide default bridge that NativeDirectCall looks up when no bridge is given;
 * volatile, so a registration made on one thread is seen on others.
 */
package io.flutter.plugin.common;

import androidx.annotation.Nullable;

/** App/runtime-owned registration point for {@link NativeDirectBridge}. */
public final class NativeDirectBridgeRegistry {
  @Nullable private static volatile NativeDirectBridge defaultBridge;

  private NativeDirectBridgeRegistry() {}

  @Nullable
  static NativeDirectBridge getDefaultBridge() {
    return defaultBridge;
  }

  public static void setDefaultBridge(@Nullable NativeDirectBridge bridge) {
    defaultBridge = bridge;
  }

  /**
   * Clears only while this bridge is still registered, so a stale bridge cannot remove a newer
   * one.
   */
  public static void clearDefaultBridgeIfSame(@Nullable NativeDirectBridge bridge) {
    if (defaultBridge == bridge) {
      defaultBridge = null;
    }
  }
}
