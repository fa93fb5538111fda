/*
 * Process-wide bridge between mini programs and the UCache bundle manager. init must run first: it
 * registers this listener and a MiniProgramBundleHandler under "miniprogram" and keeps the handler
 * for refreshes. loadBundle and queryBundle turn UCache lookups into MiniProgramBundleCallback
 * results. scheduleRefresh debounces a delayed refresh of the kept handler.
 */
package com.uc.miniprogram.ucache;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.uc.ucache.base.UCacheRequest;
import com.uc.ucache.bundlemanager.IUCacheBundleInfoGetter;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.uc.ucache.bundlemanager.UCacheBundleInfoCallback;
import com.uc.ucache.bundlemanager.UCacheBundleListener;
import com.uc.ucache.bundlemanager.UCacheBundleManager;
import com.uc.util.base.thread.ThreadManager;

import java.util.Map;

import module.ModuleManager;

import bundle.MiniProgramBundleCallback;
import bundle.MiniProgramBundleHandler;
import bundle.MiniProgramBundleInfo;

public class MiniProgramBundleManager implements UCacheBundleListener {

  private static volatile MiniProgramBundleManager instance = null;

  private MiniProgramBundleHandler miniProgramCache = null;

  private MiniProgramBundleManager() {}

  /**
   * Double-checked locking. The volatile field makes the finished instance visible to threads that
   * skip the lock.
   */
  public static MiniProgramBundleManager getInstance() {
    if (instance == null) {
      synchronized (MiniProgramBundleManager.class) {
        if (instance == null) {
          instance = new MiniProgramBundleManager();
        }
      }
    }
    return instance;
  }

  public void init() {
    long start = SystemClock.uptimeMillis();
    UCacheBundleManager.getInstance().addBundleListener(this);
    UCacheBundleManager.getInstance().getBundleHandlerManager().registerHandler("miniprogram",
        miniProgramCache = new MiniProgramBundleHandler());

    ModuleManager.getInstance().register("apwminiprogram");
  }

  public void loadBundle(String bundleName, @NonNull MiniProgramBundleCallback cb) {
    // The prefix is added before the request, and the callback compares against the prefixed name,
    // so callers pass the bare name; for example "abc" becomes "miniprogramabc".
    bundleName = "miniprogram" + bundleName;

    UCacheBundleManager.getInstance().requestBundle(bundleName, UCacheRequest.Priority.URGENT,
        new MiniProgramBundleInfoCallback(this, false, bundleName, cb), null);
  }

  public void queryBundle(MiniProgramBundleInfo b, @NonNull MiniProgramBundleCallback cb) {
    // A fetched info of the matching name is reported with Remote. Anything else, including null,
    // is reported as null with NONE.
    UCacheBundleManager.getInstance().fetchBundleInfo(b, null, new UCacheBundleInfoCallback() {
      @Override
      public void onBundleInfoFetched(UCacheBundleInfo bundleInfo) {
        if (bundleInfo instanceof MiniProgramBundleInfo && b.getName().equals(bundleInfo.getName())) {
          cb.onBundleResult(((MiniProgramBundleInfo) bundleInfo), IUCacheBundleInfoGetter.CacheType.Remote);
        } else {
          cb.onBundleResult(null, IUCacheBundleInfoGetter.CacheType.NONE);
        }
      }
    });
  }

  /**
   * Repeated calls collapse into one: the pending task is removed before a new one is posted, so
   * the refresh runs 10 seconds after the last call.
   */
  public void scheduleRefresh() {
    if (miniProgramCache == null) {
      // The cache is not initialized yet.
      return;
    }
    ThreadManager.removeRunnable(refreshTask);
    ThreadManager.postDelayed(0, refreshTask, 10000L);
  }

  @Override
  public void onBundleOffline(String bundleName) {}

  @Override
  public void onBundleDownload(UCacheBundleInfo bundleInfo) {
    if (bundleInfo instanceof MiniProgramBundleInfo) {}
  }

  @Override
  public void onBundleLoaded(UCacheBundleInfo bundleInfo) {
    if (bundleInfo instanceof MiniProgramBundleInfo) {}
  }

  @Override
  public void onAllBundlesLoaded(Map<String, UCacheBundleInfo> bundles) {
    for (Map.Entry<String, UCacheBundleInfo> entry : bundles.entrySet()) {
      UCacheBundleInfo bundleInfo = entry.getValue();
      if (bundleInfo instanceof MiniProgramBundleInfo) {}
    }
    int size = bundles.size();
    long end = SystemClock.uptimeMillis();
  }

  /**
   * Reads miniProgramCache through the outer instance when it runs, so it sees the handler that
   * init stored.
   */
  private Runnable refreshTask = new Runnable() {
    @Override
    public void run() {
      MiniProgramBundleManager manager = MiniProgramBundleManager.this;
      if (null != manager.miniProgramCache) {
        manager.miniProgramCache.refresh();
      }
    }
  };
}
