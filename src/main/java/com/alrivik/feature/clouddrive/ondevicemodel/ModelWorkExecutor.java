/*
 * At most two workers run on the delegate at once, and at most eight further commands wait in a
 * FIFO queue; beyond that, execute throws RejectedExecutionException. A worker runs its command,
 * then keeps pulling queued commands until the queue is empty, and only then frees its slot. The
 * count and the queue are both changed under the executor's lock.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import android.util.Log;

import java.util.Objects;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/** Runs model-file work without exceeding concurrency or queue capacity. */
final class ModelWorkExecutor implements Executor {

  private final Executor delegate;
  private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
  /**
   * Workers handed to the delegate that have not yet drained the queue; guarded by this object's
   * lock.
   */
  private int activeCount;

  ModelWorkExecutor(Executor delegate) {
    this.delegate = Objects.requireNonNull(delegate);
  }

  @Override
  public synchronized void execute(Runnable command) {
    Objects.requireNonNull(command);
    // Example: with two workers busy and eight commands queued, the next call throws.
    if (activeCount < 2) {
      Worker worker = new Worker(command);
      activeCount++;
      try {
        delegate.execute(worker);
      } catch (RuntimeException | Error error) {
        // The slot is returned only if the worker never started, since a started worker releases
        // its own slot.
        if (!worker.started) {
          activeCount--;
        }
        throw error;
      }
    } else if (queue.size() < 8) {
      queue.addLast(command);
    } else {
      throw new RejectedExecutionException("Model file queue is full");
    }
  }

  private final class Worker implements Runnable {

    private final Runnable task;
    private boolean started;

    Worker(Runnable task) {
      this.task = task;
    }

    @Override
    public void run() {
      // Setting started under the lock lets execute tell whether this worker will release its own
      // slot.
      synchronized (ModelWorkExecutor.this) {
        started = true;
      }
      Runnable next = task;
      Throwable failure = null;
      do {
        try {
          next.run();
        } catch (RuntimeException | Error error) {
          // Only the first failure is kept for rethrowing; later queued commands still run.
          if (failure == null) {
            failure = error;
          }
          try {
            Log.e("ModelWork", "Model file task failed", error);
          } catch (RuntimeException | Error ignored) {
            // A failing Log sink must not prevent worker accounting.
          }
        }
        // Polling and decrementing under one lock means a command cannot be queued after the last
        // worker has decided to stop.
        synchronized (ModelWorkExecutor.this) {
          next = queue.pollFirst();
          if (next == null) {
            activeCount--;
          }
        }
      } while (next != null);

      // The first failure is rethrown only after the slot is freed, so the delegate still sees it.
      if (failure instanceof RuntimeException) {
        throw (RuntimeException) failure;
      } else if (failure instanceof Error) {
        throw (Error) failure;
      }
    }
  }
}
