/*
 * A Runnable that kills the current Android process by its own pid when run.
 */
package processkill;

import android.os.Process;

public final class ProcessKiller implements Runnable {
  @Override
  public final void run() {
    Process.killProcess(Process.myPid());
  }
}
