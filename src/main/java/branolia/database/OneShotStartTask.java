/*
 * Calls OneShotTaskRunner.runOnce, which does nothing once either runner method has run.
 */
package branolia.database;

public final class OneShotStartTask implements Runnable {

  @Override
  public final void run() {
    OneShotTaskRunner.runOnce();
  }
}
