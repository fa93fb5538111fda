/*
 * Runs the same sort-name migration; OneShotTaskRunner.runOnce posts it at once.
 */
package branolia.database;

import sortname.task.SortNameTaskManager;

public final class WarmUpTask implements Runnable {

  @Override
  public final void run() {
    SortNameTaskManager.INSTANCE.migrateSortNames();
  }
}
