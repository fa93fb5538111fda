package com.alrivik.feature.clouddrive.ondevicemodel;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * The model downloader, with the handle and observer types of its downloads.
 */
interface ModelCallbacks {
  /** The handle of a submitted download; the flag says whether its download may be dropped. */
  interface Listener {
    void applyFlagAsync(boolean flag);
  }

  interface Observer {}

  /** Hears how a submitted download ends. */
  interface Observer2 {}

  /**
   * Starts downloading and unpacking the package into stagingDir, while validitySupplier holds.
   */
  Listener submit(ModelVersion request, String taskId, File zipFile, File stagingDir, int priority,
      BooleanSupplier validitySupplier, Observer2 listener);
}
