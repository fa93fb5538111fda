package branolia.database;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

/**
 * Ensures that the one-shot task is started only once even if runDelayed()
 * / runOnce() is called multiple times
 */
public final class OneShotTaskRunner {

  @NotNull
  public static final OneShotTaskRunner INSTANCE = new OneShotTaskRunner();

  /**
   * Shared by runDelayed and runOnce. The first caller wins, and every later call to either method
   * returns without posting.
   */
  @NotNull
  private static final AtomicBoolean started = new AtomicBoolean(false);

  /**
   * 延迟尝试启动：等待制定的时间之后才会尝试这个操作
   */
  public final void runDelayed() {
    // getAndSet checks and claims in one atomic step, so concurrent callers cannot both post.
    if (started.getAndSet(true)) {
      return;
    }
    ThreadManager.postDelayed(new DelayedWarmUpTask(), 1500L);
  }

  /**
   * 尝试执行一次作业，如果之前已启动过，那么这里不再执行。
   */
  public static void runOnce() {
    if (started.getAndSet(true)) {
      return;
    }
    ThreadManager.post(new WarmUpTask());
  }

}
