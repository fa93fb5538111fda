/*
 * Holds the mutable state of one download of a model package: a random task id, the attempt
 * number, the caller requests waiting on it, its phase, and active and cancelled flags. Most
 * scalar fields are volatile so they can be read across threads; the pending list and the listener
 * are not.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class ModelTask {

  /**
   * Phase values are plain ints; the annotation exists only in source.
   */
  @Retention(RetentionPolicy.SOURCE)
  @interface Phase {
    int WAITING = 0;
    int RUNNING = 1;
    int FINISHED = 2;
  }

  /**
   * A fresh UUID per task, so two tasks for the same package still get different ids.
   */
  final String taskId = UUID.randomUUID().toString();
  final String packageName;
  volatile int attempt;
  final List<PendingRequest> pending = new ArrayList<>();
  volatile int phase = ModelTask.Phase.WAITING;
  volatile boolean active = true;
  volatile boolean cancelled;
  ModelCallbacks.Listener listener;

  ModelTask(ModelVersion version, int attempt) {
    this.packageName = version.getPackageName();
    this.attempt = attempt;
  }

  /**
   * One caller's request with its options and callback; done and cancelled are separate volatile
   * flags.
   */
  static final class PendingRequest {
    final PrepareOptions options;
    final ModelDownloadManager.ModelCallback callback;
    volatile boolean done;
    volatile boolean cancelled;

    PendingRequest(
        PrepareOptions options, ModelDownloadManager.ModelCallback callback) {
      this.options = options;
      this.callback = callback;
    }
  }
}
