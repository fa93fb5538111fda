/*
 * Coordinates loading the novel SDK's dynamic library and then setting up the reader engine.
 * startLoad remembers the latest window and runs at most one library load at a time. The load
 * callbacks post reporter tasks to the main thread, and the success reporter calls init. Setup
 * runs either directly or on a background thread, depending on a cached CMS switch. Code that
 * needs a ready engine goes through runAfterInit, and preload lets a caller join or restart a load
 * with user feedback.
 */
package com.alrivik.feature.novel.sdk;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.bravadex.android.readsdk.api.k_2;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.controllers.NovelDispatchManager;
import com.uc.application.novel.readerbusiness.dalmeria.ReaderBusinessHolder;
import com.uc.sdk.ulog.ULog;
import com.alrivik.FeatureFlags;
import com.alrivik.business.channel.QuarkLinkMonitorHelper;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.torravel.TorraVelLoader;
import com.alrivik.startup.StartupCallback;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;
import cms.CmsConfig;
import imageloader.ImageLoaderSetup;
import libloader.DynamicLibManager;
import app.AppContext;
import novelpref.PreferenceManager2;
import app.novel.bridge.NovelServiceFactory;
import novelstat.StatTracker;
import readerevent.ReaderEventListener;
import reader.business.ReaderSdkInitializer;
import readerlog.ReaderLog;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.Nullable;

import app.bridge.js.NovelFrameworkInit;

public class NovelSdkLoader {

  /**
   * Set by the compare-and-set in startLoad and cleared in both load callbacks, so a new load can
   * start after either a success or a failure.
   */
  private static final AtomicBoolean loading = new AtomicBoolean(false);
  /**
   * Becomes true only at the end of initSdkEngine, under pendingLock, and is what runAfterInit and
   * the async init path check.
   */
  private static final AtomicBoolean initialized = new AtomicBoolean(false);

  /**
   * Posting through this handler moves load results and toasts onto the main thread, whatever
   * thread the library loader reports on.
   */
  private static final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * 是否请求了预加载
   */
  private static volatile boolean preloadRequested = false;

  public static volatile boolean loaded = false;

  /**
   * Holds at most one task, so a second runAfterInit call before initialization replaces the
   * first.
   */
  private static Runnable pendingTask;

  private static final Object pendingLock = new Object();

  /**
   * Null until isAsyncInitEnabled first reads CMS, after which the cached result is reused.
   */
  private static volatile Boolean asyncInitEnabled;

  /**
   * Updated by startLoad even when a load is already running, so preload restarts with the most
   * recent window.
   */
  private static volatile WeakReference<WindowEnvironment> contextRef;

  static boolean isPreloadRequested() {
      return preloadRequested;
  }

  static void dispatchReady() {
      NovelFrameworkInit.registerServices();
  }

  /**
   * 加载小说 SDK 所需的动态库
   * @param windowRef 当前页面实例，弱引用
   * @param scene 统计用的场景
   */
  public static void startLoad(final WeakReference<WindowEnvironment> windowRef, final String scene) {
      if (windowRef == null) {
          return;
      }
      contextRef = windowRef;
      // Only the caller that flips loading from false to true starts a load, and overlapping calls
      // return here after updating contextRef.
      if (!loading.compareAndSet(false, true)) {
          return;
      }
      // This stat is logged with zero duration before the load begins, and startTime is then
      // captured for the reporters' elapsed-time values.
      StatTracker.instance.track(scene, "0", 0);
      // 开始加载动态库
      final long startTime = System.currentTimeMillis();
      DynamicLibManager.getInstance().load(new TorraVelLoader.LoadCallback() {
          @Override
          public void onLoadSuccess() {
              // Clearing loading in both callbacks lets a later startLoad or preload begin another
              // attempt.
              loading.set(false);
              mainHandler.post(new LoadSucceededReporter(scene, startTime, windowRef));
          }

          @Override
          public void onLoadFail(@Nullable String reason) {
              loading.set(false);
              mainHandler.post(new LoadFailedReporter(scene, startTime));
          }
      });
  }

  public static void preload(String scene) {
      preloadRequested = true;
      // While a load is running the user only gets a loading toast, and that load's reporters will
      // read preloadRequested and log the preload codes.
      if (loading.get()) {
          mainHandler.post(new ShowLoadingToastTask(scene));
          return;
      }
      // Without a remembered window that is still alive nothing starts, so a preload before any
      // startLoad only sets the flag.
      if (contextRef != null && contextRef.get() != null) {
          NovelSdkLoader.startLoad(contextRef, scene);
      }
  }

  /**
   * 动态库加载完成后进行初始化
   * @param windowRef 当前页面实例，弱引用
   */
  public static void init(final WeakReference<WindowEnvironment> windowRef) {
      if (isAsyncInitEnabled()) {
          // After the first setup, later async calls only point the dispatch manager at the new
          // window's window manager.
          if (initialized.get()) {
              WindowEnvironment windowEnvironment = windowRef.get();
              if (windowEnvironment != null) {
                  NovelDispatchManager manager = NovelDispatchManager.getInstance();
                  manager.setWindowListener(windowRef.get().getWindowManager());
              }
              return;
          }
          // The queued task takes the class lock and checks initialized again, so two queued tasks
          // cannot both run initSdkEngine, because the second sees the flag set by the first.
          ThreadManager.post(ThreadManager.THREAD_NORMAL, () -> {
              synchronized (NovelSdkLoader.class) {
                  if (!initialized.get()) {
                      initSdkEngine(windowRef);
                  }
              }
          });
      } else {
          // In sync mode setup runs on the caller's thread, which is the main thread when reached
          // through LoadSucceededReporter, and there is no initialized check here.
          initSdkEngine(windowRef);
      }
  }

  private static void initSdkEngine(Reference<WindowEnvironment> windowRef) {
      PreferenceManager2.registerListener(new novelpref.PreferenceListener());
      AppContext.setContext(AppContextHolder.getContext());
      ReaderBusinessHolder.getInstance().setListener(new ReaderEventListener() {
          @Override
          public void onDalmeRiaInit() {
          }

          public void onDalmeRiaOpen() {
              ULog.i("TrafficMonitorHelper", "onDalmeRiaOpen, pn=" + RuntimeSettings.sProcessName);
              Intent intent = new Intent();
              intent.setAction("com.bririlin.novel.state.CHANGE_NOTIFY");
              intent.putExtra("open", true);
              AppContextHolder.getContext().sendBroadcast(intent);
              // The FREEDOM startup stage runs on the UI thread 3000 ms after the reader opens.
              ThreadManager.postDelayed(ThreadManager.THREAD_UI, new StartupFreedomTask(), 3000);
          }

          @Override
          public void onDalmeRiaExit() {
              ULog.i("TrafficMonitorHelper", "onDalmeRiaExit, pn=" + RuntimeSettings.sProcessName);
              Intent intent = new Intent();
              intent.setAction("com.bririlin.novel.state.CHANGE_NOTIFY");
              intent.putExtra("open", false);
              AppContextHolder.getContext().sendBroadcast(intent);
              QuarkLinkMonitorHelper.notifyNovelClosed("novel");
          }
      });
      WindowEnvironment windowEnvironment = windowRef.get();
      // If the window has been collected, engine init and restore-done are skipped, but the rest
      // of setup still runs and initialized still becomes true.
      if (windowEnvironment != null) {
          NovelSDKEngine.getInstance().init(windowEnvironment.getDeviceManager(), windowEnvironment.getWindowManager(), new NovelServiceFactory());
          NovelSDKEngine.getInstance().setRestoreDone(FeatureFlags.flag30);
      }
      k_2.c(new DalmeRiaConfig());
      ReaderLog.logger = new NovelSdkLogger();
      ImageLoaderSetup.init();
      ReaderSdkInitializer.getInstance().init();
      Runnable task;
      // Setting the flag and taking the pending task under the same lock as runAfterInit means any
      // task is either stored before this point and run below, or its caller sees initialized and
      // runs it itself.
      synchronized (pendingLock) {
          initialized.set(true);
          task = pendingTask;
      }
      // The task runs outside the lock on the setup thread, which is a background thread in async
      // mode.
      if (task != null) {
          task.run();
      }
  }

  public static boolean isAsyncInitEnabled() {
      // Evaluated once. For example, a false main switch, a true link switch and a WEB start give
      // true, and every later call returns that same value.
      if (asyncInitEnabled == null) {
          asyncInitEnabled = CmsConfig.getBoolean("cms_novel_sdk_init_async_enable", true);
          if (!asyncInitEnabled) {
              // 外链（WEB）启动场景单独开关
              asyncInitEnabled = CmsConfig.getBoolean("cms_qklink_novel_sdk_init_async_enable", true) &&
                      StartupCallback.getIntentType() == StartupCallback.StartupIntentType.WEB;
          }
      }
      return asyncInitEnabled;
  }

  /**
   * Once setup is done the task runs at once on the caller's thread; otherwise it is stored for
   * initSdkEngine, and a null task is stored or skipped without error.
   */
  public static void runAfterInit(Runnable task) {
      synchronized (pendingLock) {
          if (!initialized.get()) {
              pendingTask = task;
              return;
          }
      }
      if (task != null) {
          task.run();
      }
  }

}
