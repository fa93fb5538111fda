/*
 * Runs the sort-name migration; OneShotTaskRunner.runDelayed posts it after 1500 ms.
 */
package branolia.database;

import sortname.task.SortNameTaskManager;

public final class DelayedWarmUpTask implements Runnable {

  @Override
  public final void run() {
    SortNameTaskManager.INSTANCE.migrateSortNames();
  }
}
