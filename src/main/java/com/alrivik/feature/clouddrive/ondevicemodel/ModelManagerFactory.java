/*
 * Lazily builds one process-wide ModelDownloadManager and wires it to its collaborators. A
 * single-thread state executor serializes state work shared by the config provider, the second
 * download manager and the main manager. File work runs through a ModelWorkExecutor over a
 * two-thread pool. Callbacks and delayed posts go to the main looper, and one ModelStore rooted at
 * the app files directory is shared by both managers.
 */
package com.alrivik.feature.clouddrive.ondevicemodel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.uc.util.base.thread.Priority;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.scheduler.NamedThreadPoolExecutor;

final class ModelManagerFactory {

  private static ModelDownloadManager instance;

  /**
   * synchronized means concurrent first calls build only one instance; later calls return it and
   * ignore their context argument.
   */
  static synchronized ModelDownloadManager getInstance(Context application) {
    if (instance == null) {
      // Only the application context is kept, so the singleton does not hold on to the caller's
      // context.
      Context context = application.getApplicationContext();
      Handler mainHandler = new Handler(Looper.getMainLooper());
      // One thread and an unbounded queue run state tasks one at a time, in submission order.
      NamedThreadPoolExecutor stateExecutor =
          new NamedThreadPoolExecutor(
              "model-state",
              /* corePoolSize= */ 1,
              /* maximumPoolSize= */ 1,
              /* keepAliveTime= */ 0L,
              TimeUnit.MILLISECONDS,
              new LinkedBlockingQueue<>(),
              Priority.LOW);
      // ModelWorkExecutor itself allows two running commands and eight queued ones, matching this
      // pool's two threads.
      ModelWorkExecutor fileExecutor =
          new ModelWorkExecutor(
              new NamedThreadPoolExecutor(
                  "model-files",
                  /* corePoolSize= */ 2,
                  /* maximumPoolSize= */ 2,
                  /* keepAliveTime= */ 0L,
                  TimeUnit.MILLISECONDS,
                  new LinkedBlockingQueue<>(),
                  Priority.LOW));
      // Posting to the main handler makes every callback run on the main thread.
      Executor callbackExecutor = mainHandler::post;
      DelayedPoster delayedPoster = new DelayedPoster(mainHandler);
      try {
        ModelStore modelStore = new ModelStore(context.getFilesDir());
        instance =
            new ModelDownloadManager(
                modelStore,
                new CmsModelConfigProvider(stateExecutor, callbackExecutor, delayedPoster),
                new ModelDownloadManager2(
                    context, modelStore, stateExecutor, fileExecutor, mainHandler),
                stateExecutor,
                fileExecutor,
                callbackExecutor,
                delayedPoster,
                new ProcessMainChecker(context),
                new NetworkAvailableSupplier(),
                new CurrentTimeSupplier());
      } catch (IOException e) {
        // When ModelStore construction fails, instance stays null, so a later call tries again.
        throw new IllegalStateException("Model storage is unavailable", e);
      }
    }
    return instance;
  }
}
